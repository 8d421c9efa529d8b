/*
 * Displays one material as a grid cell. bind sizes the thumbnail to the item's aspect ratio and
 * requests a cropped image URL. While Glide loads, the item's average hue is shown as a
 * placeholder. A click on the thumbnail, filtered through ComboKiller, reports the bound item, its
 * position and its on-screen rect to the listener.
 */
package com.eltator.ui.search

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.eltator.R
import com.eltator.model.MaterialItem
import com.eltator.ui.imageedit.util.OssImageUtil
import com.eltator.util.ComboKiller
import com.eltator.view.FixedImageView

class HomeSearchMaterialViewHolder(parent: ViewGroup, searchItemClickListener: OnSearchItemClickListener<MaterialItem>? = null) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_search_template, parent, false)) {

    private val fivThumb: FixedImageView = itemView.findViewById(R.id.fivThumb)
    /**
     * Null until the first bind, so a click before then does nothing.
     */
    private var materialItem: MaterialItem? = null

    init {
        ComboKiller.bindClickListener(fivThumb, View.OnClickListener { v ->
            materialItem?.let {
                val rect = Rect()
                // Fills the rect with the visible part of the thumbnail in screen coordinates.
                fivThumb.getGlobalVisibleRect(rect)
                searchItemClickListener?.onMaterialClick(it, adapterPosition, rect)
            }
        })
    }

    fun bind(template: MaterialItem) {
        materialItem=template
        val parentWidth = fivThumb.measuredWidth
        // Float division, so a zero width gives Infinity or NaN instead of throwing.
        val ratio:Float=template.height.toFloat()/template.width
        fivThumb.setAspectRatio(template.width, template.height)
        val imgHeight: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)
        val imgWidth=(imgHeight*ratio).toInt()
        val url = OssImageUtil.getCenterCropUrl(template.url, imgHeight, imgWidth)
        // Clears the image left over from the recycled item before the new load starts.
        fivThumb.setImageResource(R.drawable.img_empty)
        var color: Int = Color.WHITE
        try {
            // For example, "0xFF8800" becomes "#FF8800". A null hue becomes "#null", which fails
            // to parse, and every parse failure keeps white.
            color = Color.parseColor("#" + template.averageHue?.replace("0x", ""))
        } catch (ignored: Exception) {
        }
        GlideApp.with(fivThumb.context)
            .load(url)
            .placeholder(ColorDrawable(color))
            .into(fivThumb)
    }

}
