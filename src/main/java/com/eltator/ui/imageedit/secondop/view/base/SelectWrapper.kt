/*
 * Pairs any list item with mutable selected, favourite and guide flags, all false by default.
 */
package com.eltator.ui.imageedit.secondop.view.base

data class SelectWrapper(val item: Any,
                         var isSelected: Boolean = false,
                         var isFav: Boolean = false,
                         var isShowFavGuide: Boolean = false)
