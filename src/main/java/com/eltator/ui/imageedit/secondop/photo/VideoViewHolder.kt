/*
 * Binds an album item into a grid cell's image view, using its thumbnail path when that is not
 * blank and the full path otherwise. Every load passes the divider colour resource.
 */
package com.eltator.ui.imageedit.secondop.photo

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.ImageLoader
import com.telmetor.baseframework.utils.StringUtils
import com.eltator.R
import com.eltator.album.AlbumImage

internal class VideoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_view, parent, false)) {
    private val iv: ImageView = itemView.findViewById(R.id.iv)
    fun bind(item: AlbumImage?) {
        if (StringUtils.isNotBlank(item?.thumbPath))
            ImageLoader.getInstance(itemView.context).fillImage(iv, R.color.divider_color, item?.thumbPath)
        else ImageLoader.getInstance(itemView.context).fillImage(iv, R.color.divider_color, item?.path)
    }
}
