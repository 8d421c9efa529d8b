/*
 * Builds a column's horizontal row for the background panel and chooses its row adapter by isFav.
 * Favourites rows get ChangeBgRowFavAdapter with the delete, add-album and random listeners. Other
 * rows get ChangeBgRowNormalAdapter with the add-to-fav listener. Listeners that do not belong to
 * the chosen branch are not passed on.
 */
package com.eltator.ui.imageedit.secondop.view.bg

import android.view.ViewGroup

import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.listener.OnAddAlbumClickListener
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener

class ChangeBgColumnViewHolder(
        parent: ViewGroup, isFav: Boolean,
        onFavSelectedListener: OnItemSelectedListener?,
        private val onDeleteListener: OnDeleteListener<Any>? = null,
        private val onAddAlbumClickListener: OnAddAlbumClickListener? = null,
        private val onRandomSelectListener: OnRandomSelectListener? = null,
        private val onAddToFavListener: OnAddToFavListener? = null
) : ColumnViewHolder(parent, isFav, onFavSelectedListener) {

    override fun genAdapter(): RowAdapter {
        return if (isFav) ChangeBgRowFavAdapter(_onFavSelectedListener, onAddAlbumClickListener, onRandomSelectListener, onDeleteListener) else ChangeBgRowNormalAdapter(_onFavSelectedListener, onAddToFavListener)
    }

    override fun notifyDelete(isDelete: Boolean) {
        // Non-favourite rows ignore delete mode; the as? cast also skips the call if mAdapter is
        // any other adapter type.
        if (isFav) (mAdapter as? ChangeBgRowFavAdapter)?.notifyDeleteChange(isDelete)
    }

}
