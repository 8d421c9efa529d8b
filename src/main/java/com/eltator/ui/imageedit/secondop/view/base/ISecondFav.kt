/*
 * Callbacks for a finished add to favorites or removal from favorites.
 */
package com.eltator.ui.imageedit.secondop.view.base

interface ISecondFav {

    fun addToFavSuccess(item: Any)

    fun deleteFromFavSuccess(item: Any)
}
