package com.eltator.ui.imageedit.favorite

/**
 * Declares showing and dismissing a favorites guide, plus a scroll-to-top-and-back action.
 */
interface IFavGuide {
    fun showFavoriteGuide()
    fun dismissFavoriteGuide()
    fun scrollTopAndBack()
}
