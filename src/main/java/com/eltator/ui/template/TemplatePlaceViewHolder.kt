/*
 * Holds a placeholder item, which inflates the same item_template_inner layout as photo cells and
 * paints its image view with the item's color; binding null keeps the previous color.
 */
package com.eltator.ui.template

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R

class TemplatePlaceViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template_inner, parent, false)) {
    private val iv: ImageView? = itemView.findViewById(R.id.iv)
    private var data: TempTemplatePlaceholder? = null
    fun bind(data: TempTemplatePlaceholder?) {
        this.data = data
        if (data != null) {
            // If the layout has no R.id.iv view, iv is null and nothing is painted.
            iv?.setBackgroundColor(data.colorInt)
        }
    }

}
