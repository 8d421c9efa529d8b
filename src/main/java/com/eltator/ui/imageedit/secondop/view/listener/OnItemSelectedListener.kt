/*
 * Reports a selected item with its column and row; both flags default to false.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * Item点击选中回调
 */
interface OnItemSelectedListener {
    fun onItemSelected(item: Any?, columnIndex: Int, itemIndex: Int, isFav: Boolean = false,
                       isFromRandom: Boolean = false): Boolean
}
