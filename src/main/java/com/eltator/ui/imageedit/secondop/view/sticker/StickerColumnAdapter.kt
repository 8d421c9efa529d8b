/*
 * Builds the sticker panel's column list, with a title row, a favourites row and a normal sticker
 * row, each backed by its own view holder. onCreateViewHolder picks the holder from the view type
 * and wires the listeners inherited from ColumnAdapter. It also keeps the favourites holder in
 * favViewHolder so the title's delete button can switch that row into or out of delete mode.
 * onBindViewHolder then feeds each holder the matching ColumnItem subtype.
 */
package com.eltator.ui.imageedit.secondop.view.sticker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ui.imageedit.secondop.view.base.ColumnAdapter
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnFav
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.listener.OnDeleteClickedListener
import com.eltator.ui.imageedit.secondop.view.recommend.CommonColumnTitleViewHolder

class StickerColumnAdapter : ColumnAdapter() {

    override fun getEmptyThresholdCount() = 2

    override fun getNoneFavCount() = 0

    /**
     * Binds only when holder and item types match: a title item goes to a title holder, and fav or
     * display items go to a ColumnViewHolder; any other pairing binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val columnItem: ColumnItem = columnItems[position]
        if (holder is CommonColumnTitleViewHolder && columnItem is ColumnTitle) {
            holder.bind(
                columnItem,
                position,
                isDelete,
                isShowDeleteIcon
            )
        } else if (holder is ColumnViewHolder && columnItem is ColumnFav) {
            holder.bind(columnItem.favItems)
        } else if (holder is ColumnViewHolder && columnItem is ColumnDisplay) {
            holder.bind(columnItem.displayItems)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only this title variant gets a delete toggle; the fallback branch below builds a
            // title without one.
            0 -> {
                CommonColumnTitleViewHolder(parent).apply {
                    onDeleteClickedListener = (object : OnDeleteClickedListener {
                        override fun onDeleteClicked(): Boolean {
                            // Flips the shared delete flag, pushes it to the favourites row if it
                            // exists, and returns the new state, so a false flag becomes true on
                            // the first tap. With no favourites row created yet, only the flag
                            // changes.
                            isDelete = !isDelete
                            favViewHolder?.notifyDelete(isDelete)
                            return isDelete
                        }
                    })
                }
            }

            1 -> {
                StickerColumnViewHolder(parent, true, _onFavSelectedListener, onDeleteListener).apply {
                    init()
                    // Kept so the title's delete toggle can reach this row later.
                    favViewHolder = this
                }
            }

            2 -> {
                // Normal rows get an add-to-favourites listener but no delete listener.
                StickerColumnViewHolder(parent, false, _onFavSelectedListener, null, onAddToFavListener).apply {
                    init()
                }
            }

            else -> {
                CommonColumnTitleViewHolder(parent)
            }
        }
    }

}
