package com.eltator.ui.template

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R

/**
 * A tool in a row, by its name; a tap tells the listener with the cell's place on screen.
 */
class TemplateCenterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template_center, parent, false)) {
    var onPhotoClickListener: OnPhotoClickListener? = null
    private val tvName: TextView? = itemView.findViewById(R.id.tvName)
    private var data: TempTemplateTool? = null

    init {
        itemView.setOnClickListener { v ->
            data?.let {
                val rect = Rect()
                v.getGlobalVisibleRect(rect)
                onPhotoClickListener?.onTemplateClicked(it, rect)
            }
        }
    }

    fun bind(data: TempTemplateTool) {
        this.data = data
        tvName?.text = data.name
    }
}
