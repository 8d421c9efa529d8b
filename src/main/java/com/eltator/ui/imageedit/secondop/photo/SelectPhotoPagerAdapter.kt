/*
 * Serves a fixed pair of pages to a ViewPager2: the secondary constructor builds the photo-view
 * fragment and a material fragment, gives both the same listener and stores them in list, so page
 * 0 is photos and page 1 is material. createFragment and getItem hand back these stored instances,
 * and with the one-argument constructor list stays empty, giving zero pages.
 */
package com.eltator.ui.imageedit.secondop.photo

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class SelectPhotoPagerAdapter : FragmentStateAdapter {

    constructor(fa: FragmentActivity) : super(fa)

    constructor(fa: FragmentActivity, type: String, onSelectPhotoListener: OnSelectPhotoListener) : this(fa) {
        val selectPhotoViewFragment = SelectPhotoViewFragment.getInstance()
        selectPhotoViewFragment.init(onSelectPhotoListener)
        list.add(selectPhotoViewFragment)
        val materialFragment = SelectMaterialFragment.getInstance("replaceAlbum", type)
        materialFragment.init(onSelectPhotoListener)
        list.add(materialFragment)
    }

    val list = ArrayList<BaseSelectPhotoFragment>()

    override fun createFragment(position: Int): Fragment {
        return list.get(position)
    }

    fun getItem(index: Int): BaseSelectPhotoFragment {
        return list.get(index)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
