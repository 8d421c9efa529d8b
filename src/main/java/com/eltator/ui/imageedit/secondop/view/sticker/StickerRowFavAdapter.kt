/*
 * Adapter for the favourite stickers row. Each item is a SelectWrapper, and a wrapped EmptyHint is
 * drawn as a hint cell while anything else is drawn as a deletable favourite sticker cell. When
 * the hint is bound, its width is set to the RecyclerView's measured width minus the hint's left
 * edge and Utils.dip2px(20). This happens at once if the hint is already laid out, otherwise after
 * its next layout pass.
 */
package com.eltator.ui.imageedit.secondop.view.sticker

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.base.EmptyHint
import com.eltator.ui.imageedit.secondop.view.base.FavChildItem
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper
import com.eltator.ui.imageedit.secondop.view.base.StickerChildItem
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.recommend.RecommendFavEmptyHintViewHolder

class StickerRowFavAdapter(
    val onItemSelectedListener: OnItemSelectedListener?,
    val onDeleteListener: OnDeleteListener<Any>?
) : RowAdapter(onItemSelectedListener) {

    /**
     * View type ids returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private val FAV_STICKER = 1
    private val EMPTY_HINT = 2

    override fun getItemViewType(position: Int): Int {
        // Assumes every item is a SelectWrapper, because the cast throws for anything else.
        return if ((items[position] as SelectWrapper).item is EmptyHint) {
            EMPTY_HINT
        } else {
            FAV_STICKER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Base binding runs first; the code below only adds hint-specific text and sizing.
        super.onBindViewHolder(holder, position)
        if (holder is RecommendFavEmptyHintViewHolder) {
            holder.changeText(holder.itemView.context.getString(R.string.long_press_can_add_to_here_sticker))
            // Stretch the hint over the rest of the list width once the item is laid out
            if (ViewCompat.isLaidOut(holder.itemView) && !holder.itemView.isLayoutRequested) {
                // For example, a measured width of 1080, an item left of 300, and a
                // Utils.dip2px(20) result of 60 give a width of 720.
                val width = weakRecyclerView?.get()?.measuredWidth?.minus(holder.itemView.left + Utils.dip2px(20))
                // Width is null when weakRecyclerView or its referent is null, and then the layout
                // params stay untouched.
                if (width != null) {
                    holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.LayoutParams).apply {
                        this.width = width
                    }
                }
            } else {
                // Before the first layout the item's left edge isn't known yet, so the width is
                // computed once the layout finishes.
                holder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removes itself first so the resize runs only once per bind.
                        v.removeOnLayoutChangeListener(this)
                        val width = weakRecyclerView?.get()?.measuredWidth?.minus(holder.itemView.left + Utils.dip2px(20))
                        if (width != null) {
                            holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.LayoutParams).apply {
                                this.width = width
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == EMPTY_HINT) {
            RecommendFavEmptyHintViewHolder(parent)
        } else {
            // Favourite cells wrap a StickerChildItem built with true in a FavChildItem that
            // carries this adapter's delete listener.
            RowViewHolder(
                parent,
                FavChildItem(
                    StickerChildItem(
                        true
                    )
                ).apply {
                    this.onDeleteListener = this@StickerRowFavAdapter.onDeleteListener
                },
                onItemSelectedListener
            )
        }
    }
}
