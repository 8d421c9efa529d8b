/*
 * Shows a template or photo cell, with the cell's colour filling the view until Glide draws the
 * picture. The tap handler is set once and reads whatever cell was bound last, so a recycled
 * holder reports its current cell. The rect is the cell's visible area in screen coordinates.
 */
package com.eltator.ui.template

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.eltator.R

/**
 * A template picture in a row, on its placeholder colour; a tap tells the listener with the cell's
 * place on screen.
 */
class TemplateInnerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template_inner, parent, false)) {
    var onPhotoClickListener: OnPhotoClickListener? = null
    private val iv: ImageView? = itemView.findViewById(R.id.iv)
    private var data: TempTemplatePhotoBase? = null

    init {
        // Data is null before the first bind, so a tap then does nothing.
        itemView.setOnClickListener { v ->
            data?.let {
                val rect = Rect()
                v.getGlobalVisibleRect(rect)
                onPhotoClickListener?.onTemplateClicked(it, rect)
            }
        }
    }

    fun bind(data: TempTemplatePhotoBase) {
        this.data = data
        iv?.setBackgroundColor(data.colorInt)
        iv?.let { GlideApp.with(itemView.context).load(data.path).into(it) }
    }
}
