/*
 * Lays out the favourites row of the background panel by position and item type. Its slots are the
 * add-album cell, random cells, the transparent cell, an empty hint and favourite backgrounds.
 * onCreateViewHolder builds the matching child item for each slot and wires in the add-album,
 * random or delete listener. When bound, the empty hint gets its text and is stretched to fill the
 * RecyclerView's width after layout.
 */
package com.eltator.ui.imageedit.secondop.view.bg

import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.base.AddAlbumChildItem
import com.eltator.ui.imageedit.secondop.view.base.ChangeBgChildItem
import com.eltator.ui.imageedit.secondop.view.base.EmptyHint
import com.eltator.ui.imageedit.secondop.view.base.FavChildItem
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener
import com.eltator.ui.imageedit.secondop.view.base.RandomChildItem
import com.eltator.ui.imageedit.secondop.view.base.RandomHolder
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.base.TransparentChildItem
import com.eltator.ui.imageedit.secondop.view.listener.OnAddAlbumClickListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener
import com.eltator.ui.imageedit.secondop.view.recommend.RecommendFavEmptyHintViewHolder

class ChangeBgRowFavAdapter(val onItemSelectedListener: OnItemSelectedListener?, private val onAddAlbumClickListener: OnAddAlbumClickListener? = null,
                            private val onRandomSelectListener: OnRandomSelectListener? = null,
                            val onDeleteListener: OnDeleteListener<Any>? = null) : RowAdapter(onItemSelectedListener) {

    /**
     * getItemViewType returns these ids and onCreateViewHolder maps them back to holders, so they
     * must stay distinct.
     */
    private val ADD_ALBUM = 1
    private val RANDOM = 2
    private val TRANSPARENT = 3
    private val FAV_CHANGEBG = 4
    private val EMPTY_HINT = 5

    override fun getItemViewType(position: Int): Int {
        // Checks run in order: position 0 is always add-album even for a RandomHolder, a
        // RandomHolder at position 2 renders as random rather than transparent, and an EmptyHint
        // at position 2 renders as transparent.
        return when {
            position == 0 -> ADD_ALBUM
            items[position].item is RandomHolder -> RANDOM
            position == 2 -> TRANSPARENT
            items[position].item is EmptyHint -> EMPTY_HINT
            else -> FAV_CHANGEBG
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Base binding runs first; the hint's text and width are applied on top of it.
        super.onBindViewHolder(holder, position)

        if (holder is RecommendFavEmptyHintViewHolder) {
            holder.changeText(holder.itemView.context.getString(R.string.long_press_can_add_to_here_background))
            //layout完成后，动态设置宽度
            if (ViewCompat.isLaidOut(holder.itemView) && !holder.itemView.isLayoutRequested) {
                // If the reference no longer yields a RecyclerView, the hint keeps its current
                // width.
                val recyclerView = weakRecyclerView?.get() as? RecyclerView
                if (recyclerView != null) {
                    // Fills the space right of the hint minus a margin; e.g. with a 1080 px list,
                    // left at 300 and dip2px(20) returning 60, the width is 720.
                    val mvParamsW = recyclerView.measuredWidth - holder.itemView.left - Utils.dip2px(20)
                    val mvParams = holder.itemView.layoutParams

                    mvParams.width = mvParamsW
                    holder.itemView.layoutParams = mvParams
                }
            } else {
                // Before the first layout the view's left edge is not final, so measuring waits
                // for the next layout pass.
                holder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removing itself first makes this run once per bind; otherwise setting
                        // layoutParams, which triggers another layout, would call it again.
                        view.removeOnLayoutChangeListener(this)
                        val recyclerView = weakRecyclerView?.get() as? RecyclerView
                        if (recyclerView != null) {
                            val mvParamsW = recyclerView.measuredWidth - holder.itemView.left - Utils.dip2px(20)
                            val mvParams = holder.itemView.layoutParams

                            mvParams.width = mvParamsW
                            holder.itemView.layoutParams = mvParams
                        }
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // FAV_CHANGEBG and any other unlisted type fall to the last branch, a favourite
        // ChangeBgChildItem carrying the delete listener.
        return when (viewType) {
            // The add-album holder gets no item-selected listener, unlike the other row cells.
            ADD_ALBUM -> RowViewHolder(parent, AddAlbumChildItem().apply { onAddAlbumClickListener = this@ChangeBgRowFavAdapter.onAddAlbumClickListener }, null)
            RANDOM -> RowViewHolder(parent, RandomChildItem().apply { onRandomSelectListener = this@ChangeBgRowFavAdapter.onRandomSelectListener }, onItemSelectedListener)
            TRANSPARENT -> RowViewHolder(parent, TransparentChildItem(), onItemSelectedListener)
            // The hint holder is not a RowViewHolder and gets no listeners; its text and width are
            // set in onBindViewHolder.
            EMPTY_HINT -> RecommendFavEmptyHintViewHolder(parent)
            else -> RowViewHolder(parent, FavChildItem(ChangeBgChildItem(true)).apply { onDeleteListener = this@ChangeBgRowFavAdapter.onDeleteListener }, onItemSelectedListener)
        }
    }

}
