/*
 * Adapter for a normal (non-favourite) sticker row. It creates one kind of cell: a RowViewHolder
 * around a StickerChildItem that carries the add-to-favourites listener. Binding and view types
 * come from RowAdapter.
 */
package com.eltator.ui.imageedit.secondop.view.sticker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.base.StickerChildItem
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener

class StickerRowNormalAdapter(
    private val onItemSelectedListener: OnItemSelectedListener?,
    private val onAddToFavListener: OnAddToFavListener?
) : RowAdapter(onItemSelectedListener) {

    /**
     * Every view type gets the same cell type; item selection goes to onItemSelectedListener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RowViewHolder(
            parent,
            StickerChildItem().apply {
                onAddToFavListener = this@StickerRowNormalAdapter.onAddToFavListener
            },
            onItemSelectedListener
        )
    }
}
