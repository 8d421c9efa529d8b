/*
 * Row adapter for the favourites column, with three row kinds: the original image at position 0,
 * an empty hint, and favourite filters that can be deleted. At bind time the hint row is widened
 * to reach from its left edge to 20dp short of the RecyclerView's right edge. This happens at once
 * if the hint is already laid out, or after its first layout otherwise.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.ui.imageedit.secondop.filter.FilterOrigin
import com.eltator.ui.imageedit.secondop.view.base.EmptyHint
import com.eltator.ui.imageedit.secondop.view.base.FavChildItem
import com.eltator.ui.imageedit.secondop.view.base.FilterChildItem
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener
import com.eltator.ui.imageedit.secondop.view.base.OriginImgItem
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.recommend.RecommendFavEmptyHintViewHolder

class FilterRowFavAdapter(
    val onItemSelectedListener: OnItemSelectedListener?, val onDeleteListener: OnDeleteListener<Any>?
) : RowAdapter(onItemSelectedListener) {

    private val FAV_FILTER = 1
    private val EMPTY_HINT = 2
    private val ORIGIN_IMG = 3

    /**
     * Position 0 is always the original-image row, whatever its item. Later rows are the hint when
     * their item is EmptyHint and a favourite filter otherwise.
     */
    override fun getItemViewType(position: Int) = if (position == 0) {
        ORIGIN_IMG
    } else {
        items[position].item.let {
            if (it is EmptyHint) {
                EMPTY_HINT
            } else {
                FAV_FILTER
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base binding runs first; the hint text and width below are layered on top of it.
        super.onBindViewHolder(holder, position)
        if (holder is RecommendFavEmptyHintViewHolder) {
            holder.changeText(holder.itemView.context.getString(R.string.long_press_can_add_to_here_filter))
            // The view's left edge is only meaningful once it has been laid out with no new layout
            // pending. Otherwise the width is computed in the listener.
            if (ViewCompat.isLaidOut(holder.itemView) && !holder.itemView.isLayoutRequested) {
                (weakRecyclerView?.get() as? RecyclerView)?.measuredWidth?.minus((holder.itemView.left + Utils.dip2px
                    (20)))?.let {
                    // For example, with a RecyclerView 1080px wide, a hint left edge at 300px and
                    // 20dp equal to 60px, the width becomes 720px. If the RecyclerView reference
                    // is gone, the width stays unchanged.
                    holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.LayoutParams).apply { width =
                        it }
                }
            } else {
                holder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                                                oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removing the listener first makes this a one-shot adjustment, so the
                        // width change, which triggers another layout, does not run again on later
                        // layouts.
                        view.removeOnLayoutChangeListener(this)
                        (weakRecyclerView?.get() as? RecyclerView)?.measuredWidth?.minus((holder.itemView.left +
                                Utils.dip2px(20)))?.let {
                            holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.LayoutParams).apply { width = it }
                        }
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Precondition: the item at index 0 must be a FilterOrigin, or the cast throws. Its
        // thumbnail is captured when the holder is created.
        return if (viewType == ORIGIN_IMG) {
            RowViewHolder(
                    parent, OriginImgItem((items[0].item as FilterOrigin).thumbnailBitmap),
                    onItemSelectedListener
            )
        } else if (viewType == EMPTY_HINT) {
            RecommendFavEmptyHintViewHolder(parent)
        } else {
            // Favourite rows wrap a FilterChildItem built with true inside a FavChildItem and
            // carry this adapter's delete listener.
            RowViewHolder(parent, FavChildItem(FilterChildItem(true)).apply { onDeleteListener = this@FilterRowFavAdapter
                .onDeleteListener }, onItemSelectedListener)
        }
    }
}
