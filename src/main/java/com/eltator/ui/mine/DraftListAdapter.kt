/*
 * Keeps its own copy of the drafts and binds each one to a DraftListViewHolder. Each holder gets
 * the two optional listeners, so row taps reach whoever created the adapter.
 */
package com.eltator.ui.mine

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ui.draft.Draft
import com.eltator.ui.draft.DraftClickListener

class DraftListAdapter(private val onDraftDeleteListener: OnDraftDeleteListener?, private val onDraftClickListener: DraftClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    private val list: ArrayList<Draft> = ArrayList()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this cast holds.
        viewHolder as DraftListViewHolder
        viewHolder.bind(list[position])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DraftListViewHolder(viewGroup,onDraftDeleteListener,onDraftClickListener)
    }

    /**
     * Copies the given list instead of keeping it, then redraws every row, so an empty list clears
     * the view.
     */
    fun setDatas(list: List<Draft>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }
}
