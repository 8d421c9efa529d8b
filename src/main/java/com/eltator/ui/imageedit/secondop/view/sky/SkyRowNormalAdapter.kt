/*
 * Row adapter for one sky column: each SelectWrapper whose item is a RandomHolder gets a random
 * cell that is wired to the random listener, and every other item gets a SkyChildItem cell that
 * reports to the item listener.
 */
package com.eltator.ui.imageedit.secondop.view.sky

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ui.imageedit.secondop.view.base.RandomChildItem
import com.eltator.ui.imageedit.secondop.view.base.RandomHolder
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper
import com.eltator.ui.imageedit.secondop.view.base.SkyChildItem
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener

class SkyRowNormalAdapter(
    private val onItemSelectedListener: OnItemSelectedListener?,
    private val onRandomSelectListener: OnRandomSelectListener?
) : RowAdapter(onItemSelectedListener) {
    private val RANDOM = 1
    private val ITEM = 2

    override fun getItemViewType(position: Int): Int {
        // Every item must be a SelectWrapper, because any other type makes this cast throw.
        return if ((items[position] as SelectWrapper).item is RandomHolder) RANDOM else ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == RANDOM) {
            RowViewHolder(
                parent,
                RandomChildItem().apply {
                    // Inside apply, an unqualified onRandomSelectListener would refer to the
                    // RandomChildItem's own property, so the label on the right side is needed to
                    // read the adapter's listener.
                    this@apply.onRandomSelectListener = this@SkyRowNormalAdapter.onRandomSelectListener
                })
        } else {
            RowViewHolder(parent, SkyChildItem(), onItemSelectedListener)
        }
    }
}
