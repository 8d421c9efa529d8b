/*
 * Holds one row position as a value-compared data class.
 */
package com.eltator.ui.imageedit.secondop.view.base

data class FavPosition(val rowPosition: Int)
