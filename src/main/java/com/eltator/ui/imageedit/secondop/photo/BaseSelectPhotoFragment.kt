package com.eltator.ui.imageedit.secondop.photo

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A page of a photo or material picker (the album grid, the online materials): the page's layout,
 * the layout manager its list scrolls with (the bottom sheet follows it), and the data its host
 * hands it (an album folder or its pictures; the flag is the page's own: camera cell, first data).
 * Written by the search part for the photo picker; the editor's picker pages extend it too.
 */
abstract class BaseSelectPhotoFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    abstract fun getLayoutManager(): LinearLayoutManager

    abstract fun setData(data: Any, firstData: Boolean = false)
}
