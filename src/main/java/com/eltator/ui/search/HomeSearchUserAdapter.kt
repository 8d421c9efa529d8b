/*
 * Holds search user results together with the keyword they were found with. setData replaces both
 * and redraws everything; addData appends a page and keeps the keyword from the last setData.
 */
package com.eltator.ui.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.model.SearchUserItem

class HomeSearchUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list: MutableList<SearchUserItem> = ArrayList()
    private var searchKeyword: String? = null

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates HomeSearchUserViewHolder, so this check always passes.
        if (holder is HomeSearchUserViewHolder) {
            holder.bind(list[position], searchKeyword)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        HomeSearchUserViewHolder(parent)

    fun setData(datas: List<SearchUserItem>, searchKeyword: String?) {
        list.clear()
        list.addAll(datas)
        this.searchKeyword = searchKeyword
        notifyDataSetChanged()
    }

    fun addData(datas: List<SearchUserItem>) {
        val before = list.size
        list.addAll(datas)
        // The inserted range starts at the old size: 20 items plus 10 new notifies positions 20 to
        // 29.
        notifyItemRangeInserted(before, datas.size)
    }
}
