/*
 * Callback for adding an item to favourites; the item may be null.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 添加到收藏的监听
 */
interface OnAddToFavListener {
    fun onAddToFav(item: Any?)
}
