/*
 * Callback for removing an item; the item is null if the cell was never bound.
 */
package com.eltator.ui.imageedit.secondop.view.base

interface OnDeleteListener<T> {

    fun onDeleteListener(item: T?)
}
