/*
 * Wraps one horizontal sticker row and chooses its inner row adapter from isFav. Favourite rows
 * use StickerRowFavAdapter with the delete listener, and other rows use StickerRowNormalAdapter
 * with the add-to-favourites listener. notifyDelete passes the column-level delete state down to a
 * favourites row and does nothing for other rows.
 */
package com.eltator.ui.imageedit.secondop.view.sticker

import android.view.ViewGroup
import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener

class StickerColumnViewHolder(
    parent: ViewGroup,
    isFav: Boolean,
    listener: OnItemSelectedListener?,
    private val onDeleteListener: OnDeleteListener<Any>? = null,
    private val onAddToFavListener: OnAddToFavListener? = null
) : ColumnViewHolder(parent, isFav, listener) {

    override fun genAdapter(): RowAdapter {
        return if (isFav) {
            StickerRowFavAdapter(_onFavSelectedListener, onDeleteListener)
        } else {
            StickerRowNormalAdapter(_onFavSelectedListener, onAddToFavListener)
        }
    }

    /**
     * Ignored for non-favourite rows, and also when mAdapter is not a StickerRowFavAdapter,
     * because the safe cast yields null.
     */
    override fun notifyDelete(isDeleteState: Boolean) {
        if (isFav) {
            (mAdapter as? StickerRowFavAdapter)?.notifyDeleteChange(isDeleteState)
        }
    }

}
