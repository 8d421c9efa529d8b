/*
 * Supplies the three search tabs, in order: templates, materials and users.
 */
package com.eltator.ui.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomeSearchPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    
    override fun getItemCount(): Int {
        // Because the count is 3, only positions 0 to 2 are requested, and a new fragment is
        // returned on each call.
        return 3
    }

    override fun createFragment(position: Int): androidx.fragment.app.Fragment {
        return when(position) {
            0-> {HomeSearchTemplateFragment.getInstance()}
            1-> {HomeSearchMaterialFragment.instance}
            2-> {HomeSearchUserFragment.getInstance()}
            else->{HomeSearchMaterialFragment.instance}
        }
    }


}
