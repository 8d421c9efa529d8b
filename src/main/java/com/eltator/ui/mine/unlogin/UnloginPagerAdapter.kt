/*
 * Serves a two-tab pager: position 0 is the local work grid and position 1 is a draft list. Each
 * fragment gets the shared count listener before it is returned, so both tabs report into the same
 * callback.
 */
package com.eltator.ui.mine.unlogin

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.eltator.ui.mine.DraftFragment

class UnloginPagerAdapter(fragmentManager: FragmentManager,
                          val onNumberChangeListener: OnNumberChangeListener) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Created once on first access and then reused, so every call for position 0 returns the same
     * instance with the listener already attached.
     */
    val localWorkFragment: LocalWorkFragment by lazy {
        val fragment = LocalWorkFragment.newInstance()
        fragment.onNumberChangeListener = onNumberChangeListener
        fragment
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> localWorkFragment
            1 -> {
                // A fresh draft fragment is created on each call; the fragment manager asks for an
                // item only when no fragment for that position exists yet.
                val draftFragment = DraftFragment.newInstance(true, true)
                draftFragment.onNumberChangeListener = onNumberChangeListener
                draftFragment
            }
            else -> {
                localWorkFragment
            }
        }
    }
}
