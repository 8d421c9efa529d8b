/*
 * Adapter for a favourites row. Position 0 is always a random-pick cell. Each later position is
 * either a favourite template cell or, when its wrapped item is an EmptyHint, an empty-hint cell.
 * getItemViewType picks the type, and onCreateViewHolder builds the matching holder and wires the
 * random, delete and selection listeners into it. onBindViewHolder lets the base RowAdapter bind
 * first and then stretches the empty hint. The hint's width depends on the RecyclerView held in
 * weakRecyclerView and on the hint's own left edge, so it is set only once the item's layout is
 * settled.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.base.EmptyHint
import com.eltator.ui.imageedit.secondop.view.base.FavChildItem
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener
import com.eltator.ui.imageedit.secondop.view.base.RandomChildItem
import com.eltator.ui.imageedit.secondop.view.base.RecommendChildItem
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener

class RecommendRowFavAdapter(val onItemSelectedListener: OnItemSelectedListener?, val onRandomSelectListener: OnRandomSelectListener?, val onDeleteListener: OnDeleteListener<Any>?)
    : RowAdapter(onItemSelectedListener) {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder matches on.
     */
    private val RANDOM = 2

    private val FAV_RECOMMEND = 3

    private val EMPTY_HINT = 4

    /**
     * Position 0 is never read from items; every other item must be a SelectWrapper or the cast
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) RANDOM else {
            if ((this.items[position] as SelectWrapper).item is EmptyHint) {
                EMPTY_HINT
            } else {
                FAV_RECOMMEND
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RANDOM -> {
                val item = RandomChildItem()
                item.onRandomSelectListener = onRandomSelectListener
                RowViewHolder(parent, item, onItemSelectedListener)
            }
            EMPTY_HINT -> {
                RecommendFavEmptyHintViewHolder(parent)
            }
            else -> {
                // Favourite cells wrap a RecommendChildItem built with true and carry the delete
                // listener.
                val item = FavChildItem(RecommendChildItem(true))
                item.onDeleteListener = onDeleteListener
                RowViewHolder(parent, item, onItemSelectedListener)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is RecommendFavEmptyHintViewHolder) {
            holder.changeText(holder.itemView.context.getString(R.string.long_press_can_add_to_here_template))
            val itemView = holder.itemView
            // Before the first layout, or while a layout is pending, the item's left edge is not
            // final. In that case the width is computed in a one-shot listener that removes itself
            // on the next layout change.
            if (!ViewCompat.isLaidOut(itemView) || itemView.isLayoutRequested) {
                itemView.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        v!!.removeOnLayoutChangeListener(this)
                        val tempWidthWeak = weakRecyclerView
                        val recyclerView = tempWidthWeak?.get()
                        recyclerView?.run {
                            // The hint fills the space to its right, less 20dp. With a 1080px-wide
                            // list, left at 300 and 20dp as 60px, the width becomes 720px.
                            val maxWidth = measuredWidth - (holder.itemView.left) - Utils.dip2px(20)
                            val layoutParams = holder.itemView.layoutParams
                            layoutParams.width = maxWidth
                            holder.itemView.layoutParams = layoutParams
                        }
                    }
                })
            } else {
                // The item is already laid out, so its left edge is final and the width is applied
                // straight away; nothing changes if the RecyclerView reference is empty.
                val tempWidthWeak = weakRecyclerView
                val recyclerView = tempWidthWeak?.get()
                recyclerView?.run {
                    val maxWidth = measuredWidth - (holder.itemView.left) - Utils.dip2px(20)
                    val layoutParams = holder.itemView.layoutParams
                    layoutParams.width = maxWidth
                    holder.itemView.layoutParams = layoutParams
                }
            }
        }
    }
}
