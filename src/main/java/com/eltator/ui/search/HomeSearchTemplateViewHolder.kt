/*
 * Binds one template search result card. bind stores the item, sizes the thumbnail from the item's
 * width and height, and loads the thumbnail with Glide behind a colour placeholder. The click
 * listener set in init reads the stored item, so taps before any bind do nothing. After bind, a
 * tap passes the item, its adapter position and the thumbnail's on-screen rectangle to the
 * listener.
 */
package com.eltator.ui.search

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.telmetor.baseframework.utils.AppUtil
import com.eltator.R
import com.eltator.model.template.TemplateListItem
import com.eltator.util.ComboKiller
import com.eltator.view.FixedImageView

class HomeSearchTemplateViewHolder(
    parent: ViewGroup,
    private val onSearchItemClickListener: OnSearchItemClickListener<TemplateListItem>? = null
) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(R.layout.item_home_search_template, parent, false)
    ) {

    private var template: TemplateListItem? = null
    private val fivThumb: FixedImageView = itemView.findViewById(R.id.fivThumb)

    init {
        ComboKiller.bindClickListener(itemView, View.OnClickListener {
            template?.let {
                //交给入口方处理
                val rect = Rect()
                fivThumb.getGlobalVisibleRect(rect)
                // adapterPosition is RecyclerView.NO_POSITION (-1) if the holder was removed
                // before the click arrives.
                onSearchItemClickListener?.onMaterialClick(it, adapterPosition, rect)
            }
        })
    }

    fun bind(
        item: TemplateListItem,
        @ColorInt placeHolderColor: Int
    ) {
        template = item
        val width = fivThumb.width
        val height = (width * item.height.toFloat() / item.width).toInt()
        // For example, an item 300 wide and 600 tall makes the cell twice as tall as its column is
        // wide.
        fivThumb.setAspectRatio(item.width, item.height)
        // Clears the image left from whatever item this recycled holder showed before.
        fivThumb.setImageResource(R.drawable.img_empty)
        GlideApp.with(AppUtil.context.applicationContext)
            .load(item.thumbnailUrl)
            .placeholder(ColorDrawable(placeHolderColor))
            .into(fivThumb)
    }
}
