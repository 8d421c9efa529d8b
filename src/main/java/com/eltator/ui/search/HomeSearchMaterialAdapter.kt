/*
 * Backs a RecyclerView of MaterialItem search results, holding its own list of the items and
 * binding each one through HomeSearchMaterialViewHolder, which also receives the optional click
 * listener.
 */
package com.eltator.ui.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.model.MaterialItem

class HomeSearchMaterialAdapter(private val searchItemClickListener: OnSearchItemClickListener<MaterialItem>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list = ArrayList<MaterialItem>()

    /**
     * Replaces every item and refreshes the whole list in one go.
     */
    fun setData(datas: List<MaterialItem>) {
        list.clear()
        list.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Appends after the current end, so with 20 items and 10 new ones, rows 20–29 are reported as
     * inserted without rebinding rows 0–19.
     */
    fun addData(datas: List<MaterialItem>) {
        val index = list.size
        list.addAll(datas)
        notifyItemRangeInserted(index, datas.size)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates this holder type, so the check always passes.
        if (holder is HomeSearchMaterialViewHolder) {
            holder.bind(list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeSearchMaterialViewHolder(parent, searchItemClickListener)
    }
}
