/*
 * Row adapter for ordinary filter columns, in which every row uses the same holder type.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eltator.ui.imageedit.secondop.view.base.FilterChildItem
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener

class FilterRowNormalAdapter(
    private val onItemSelectedListener: OnItemSelectedListener?, private val onAddToFavListener: OnAddToFavListener?
) : RowAdapter(onItemSelectedListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored: each row gets a FilterChildItem holding the add-to-fav listener,
        // and every row holder receives the shared selection listener.
        return RowViewHolder(parent, FilterChildItem().apply { onAddToFavListener = this@FilterRowNormalAdapter.onAddToFavListener }, onItemSelectedListener)
    }
}
