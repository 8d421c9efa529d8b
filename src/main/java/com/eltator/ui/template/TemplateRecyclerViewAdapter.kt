/*
 * Shows a sectioned list in which each entry is either a TemplateTitle header or a list of
 * TempTemplateBase shown by TemplatePhotoViewHolder. The view type comes from the entry's class.
 * The photo holder takes onPhotoClickListener in its constructor, so the listener must be set
 * before holders are created.
 */
package com.eltator.ui.template

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TemplateRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var datas: List<Any>? = null
    val TEMPLATE_CONTENT = 1
    val TEMPLATE_TITLE = 0
    var onPhotoClickListener: OnPhotoClickListener? = null
    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not a TemplateTitle, including every entry when datas is null, counts
        // as content.
        if (datas?.get(position) is TemplateTitle) {
            return TEMPLATE_TITLE
        } else {
            return TEMPLATE_CONTENT
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TemplateTitleViewHolder) {
            holder.bind(datas?.get(position) as TemplateTitle)
        }
        if (holder is TemplatePhotoViewHolder) {
            // Non-title entries must be lists of TempTemplateBase; only the List part of the cast
            // is checked at runtime.
            holder.bind(datas?.get(position) as List<TempTemplateBase>)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TEMPLATE_TITLE) {
            return TemplateTitleViewHolder(viewGroup)
        } else if (viewType == TEMPLATE_CONTENT) {
            return TemplatePhotoViewHolder(viewGroup, onPhotoClickListener)
        } else {
            return TemplateTitleViewHolder(viewGroup)
        }
    }
}
