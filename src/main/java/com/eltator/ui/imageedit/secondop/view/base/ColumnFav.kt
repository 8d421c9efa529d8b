/*
 * Favourites column, whose mutable list the adapter edits in place.
 */
package com.eltator.ui.imageedit.secondop.view.base

data class ColumnFav constructor(val favItems: MutableList<SelectWrapper>) : ColumnItem()
