/*
 * Adapter for an ordinary recommendation row. Every position gets the same holder: a RowViewHolder
 * around a fresh RecommendChildItem that carries the add-to-favourites listener. View types and
 * binding are left to RowAdapter.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ui.imageedit.secondop.view.base.RecommendChildItem
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener

class RecommendRowNormalAdapter(private val onItemSelectedListener: OnItemSelectedListener?, private val onAddToFavListener: OnAddToFavListener?) : RowAdapter(onItemSelectedListener) {

    /**
     * viewType is ignored, so each holder is built the same way.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = RecommendChildItem()
        item.onAddToFavListener = onAddToFavListener
        return RowViewHolder(parent, item, onItemSelectedListener)
    }
}
