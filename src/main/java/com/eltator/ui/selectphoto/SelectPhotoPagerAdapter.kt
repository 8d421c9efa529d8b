/*
 * Serves a fixed list of pre-built photo-selection fragments to a ViewPager2. createFragment hands
 * back the stored instance, and item ids are the fragments' hash codes, so getItemId and
 * containsItem agree on which pages exist.
 */
package com.eltator.ui.selectphoto

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.eltator.ui.imageedit.secondop.photo.BaseSelectPhotoFragment
import com.eltator.ui.imageedit.secondop.photo.SelectMaterialFragment
import com.eltator.ui.photo.album.OnPhotoClickListener

class SelectPhotoPagerAdapter : FragmentStateAdapter {
    /**
     * Left empty by the one-argument constructor.
     */
    val list = ArrayList<BaseSelectPhotoFragment>()

    constructor(fa: FragmentActivity) : super(fa)

    /**
     * Builds two pages, the photo grid and the material picker, both given the same listener
     * before being added.
     */
    constructor(fa: FragmentActivity, onSelectPhotoListener: OnPhotoClickListener) : this(fa) {
        with(SelectPhotoFragment.instance) {
            init(onSelectPhotoListener)
            list.add(this)
        }
        with(SelectMaterialFragment.getInstance("plusAlbum")) {
            init(onSelectPhotoListener)
            list.add(this)
        }
    }

    override fun createFragment(position: Int): Fragment {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return list[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return list.any { it.hashCode().toLong() == itemId }
    }

    fun getItem(position: Int): BaseSelectPhotoFragment {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
