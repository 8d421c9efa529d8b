/*
 * Recommendation column holder that picks its row adapter by isFav. The favourites adapter gets
 * the random-select and delete listeners, and the normal adapter gets the add-to-favourites
 * listener. Only the favourites adapter receives delete-mode changes.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import android.view.ViewGroup
import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener

class RecommendColumnViewHolder(parent: ViewGroup, isFav: Boolean,
                                onItemSelectedListener: OnItemSelectedListener?,
                                private val onDeleteListener: OnDeleteListener<Any>? = null,
                                private val onRandomSelectListener: OnRandomSelectListener? = null,
                                private val onAddToFavListener: OnAddToFavListener? = null)
    : ColumnViewHolder(parent, isFav, onItemSelectedListener) {


    override fun genAdapter(): RowAdapter {
        return if (isFav) {
            RecommendRowFavAdapter(_onFavSelectedListener,
                onRandomSelectListener = onRandomSelectListener,
                onDeleteListener = onDeleteListener)
        } else {
            RecommendRowNormalAdapter(_onFavSelectedListener, onAddToFavListener = onAddToFavListener)
        }
    }

    /**
     * Holders that are not favourites ignore this call. A favourites holder whose mAdapter is not
     * a RecommendRowFavAdapter also does nothing.
     */
    override fun notifyDelete(isDelete: Boolean) {
        if (isFav) {
            (mAdapter as? RecommendRowFavAdapter)?.notifyDeleteChange(isDelete)
        }
    }
}
