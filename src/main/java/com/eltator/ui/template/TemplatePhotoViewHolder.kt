package com.eltator.ui.template

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R

/**
 * One row of the template page: its cells side by side in a horizontal list.
 */
class TemplatePhotoViewHolder(parent: ViewGroup, onPhotoClickListener: OnPhotoClickListener?) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template_photo, parent, false)) {
    private val adapter = TemplatePhotoRVAdapter()

    init {
        adapter.onPhotoClickListener = onPhotoClickListener
        val rv = itemView as RecyclerView
        rv.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = adapter
    }

    fun bind(data: List<TempTemplateBase>) {
        adapter.data = data
        adapter.notifyDataSetChanged()
    }
}
