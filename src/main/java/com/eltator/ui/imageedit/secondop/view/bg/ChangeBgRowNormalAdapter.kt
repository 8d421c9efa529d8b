/*
 * Supplies the non-favourite rows of the background panel, where every cell is a
 * ChangeBgChildItem. Each cell reports selection through onItemSelectedListener and long-press
 * adds through onAddToFavListener.
 */
package com.eltator.ui.imageedit.secondop.view.bg

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eltator.ui.imageedit.secondop.view.base.ChangeBgChildItem
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.base.RowViewHolder
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener

class ChangeBgRowNormalAdapter(private val onItemSelectedListener: OnItemSelectedListener?, private val onAddToFavListener: OnAddToFavListener?) : RowAdapter(onItemSelectedListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not consulted, and each created holder gets its own ChangeBgChildItem
        // instance.
        return RowViewHolder(parent, ChangeBgChildItem().apply { onAddToFavListener = this@ChangeBgRowNormalAdapter.onAddToFavListener }, onItemSelectedListener)
    }
}
