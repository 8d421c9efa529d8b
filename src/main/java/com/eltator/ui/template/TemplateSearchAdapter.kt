/*
 * Shows a flat list of TempTemplate search results, all in TemplateSearchViewHolder. Each holder
 * copies onPhotoClickListener when it is created, so later changes reach only new holders. When
 * datas is null, bind receives null.
 */
package com.eltator.ui.template

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TemplateSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var datas: List<TempTemplate>? = null
    var onPhotoClickListener: OnPhotoClickListener? = null

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TemplateSearchViewHolder) {
            holder.bind(datas?.get(position))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = TemplateSearchViewHolder(viewGroup)
        holder.onPhotoClickListener = onPhotoClickListener
        return holder
    }
}
