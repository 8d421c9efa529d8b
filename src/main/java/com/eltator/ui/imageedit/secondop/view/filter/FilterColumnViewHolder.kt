/*
 * Specialises a column holder for filters. The isFav flag chooses which row adapter the column
 * builds and whether delete-mode changes reach that adapter.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import android.view.ViewGroup

import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener

class FilterColumnViewHolder(
    parent: ViewGroup, isFav: Boolean, l: OnItemSelectedListener?,
    private val onDeleteListener: OnDeleteListener<Any>? = null,
    private val onAddToFavListener: OnAddToFavListener? = null) : ColumnViewHolder(parent, isFav, l) {

    /**
     * Favourites rows get the delete listener and normal rows get the add-to-fav listener; each
     * adapter receives only the listener it uses.
     */
    override fun genAdapter(): RowAdapter {
        return if (isFav) {
            FilterRowFavAdapter(_onFavSelectedListener, onDeleteListener)
        } else {
            FilterRowNormalAdapter(_onFavSelectedListener, onAddToFavListener)
        }
    }

    /**
     * Non-favourite columns ignore the call, and the cast results in no call when mAdapter is not
     * a FilterRowFavAdapter.
     */
    override fun notifyDelete(flag: Boolean) {
        if (isFav) {
            (mAdapter as? FilterRowFavAdapter)?.notifyDeleteChange(flag)
        }
    }
}
