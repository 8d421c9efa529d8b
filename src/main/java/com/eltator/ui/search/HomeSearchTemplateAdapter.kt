/*
 * Holds the template results, either appending a page or replacing the whole list. Each cell gets
 * a background colour that cycles through a fixed palette by position.
 */
package com.eltator.ui.search

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.model.template.TemplateListItem

class HomeSearchTemplateAdapter(private val onSearchItemClickListener: OnSearchItemClickListener<TemplateListItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list = mutableListOf<TemplateListItem>()
    /**
     * Parsed once per adapter instance; the cell at position 7 uses index 7 % 6 = 1.
     */
    private val COLOR_LIST = listOf("#4DFF887C", "#4DFFCF49", "#4D8AE2FC", "#4DDEAFFA", "#4DFFA7BD", "#4D94E39F").map { Color.parseColor(it) }

    fun addData(datas: List<TemplateListItem>) {
        // The old size is where the new range starts; an empty list notifies a range of zero
        // items.
        val pre = list.size
        list.addAll(datas)
        notifyItemRangeInserted(pre, datas.size)
    }

    fun setData(datas: List<TemplateListItem>) {
        list.clear()
        list.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only this holder type, so this check passes for every holder
        // the adapter creates.
        if(holder is HomeSearchTemplateViewHolder) {
            holder.bind(list[position], COLOR_LIST[position%COLOR_LIST.size])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeSearchTemplateViewHolder(parent, onSearchItemClickListener)
    }
}
