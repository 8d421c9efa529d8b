/*
 * Binds one album item to a square image cell. It loads the thumbnail when the item is an
 * AlbumImage with a non-blank thumbPath, and the item's full path otherwise. A tap reports that
 * path to the listener.
 */
package com.eltator.ui.imageedit.secondop.photo

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.album.AlbumImage
import com.eltator.album.IAlbumImage
import com.eltator.util.ComboKiller
import com.telmetor.baseframework.ImageLoader
import com.telmetor.baseframework.utils.StringUtils

/** An album photo of the editor's sheet, in the same square cell as a video; a tap picks it. */
internal class PhotoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_view, parent, false)) {
    private val iv: ImageView = itemView.findViewById(R.id.iv)
    private var listener: OnSelectPhotoListener? = null

    fun setOnSelectPhotoListener(listener: OnSelectPhotoListener?) {
        this.listener = listener
    }

    fun bind(item: IAlbumImage?) {
        // Null for an item that is not an AlbumImage or for a null item; the full path is then
        // loaded instead.
        val thumb = (item as? AlbumImage)?.thumbPath
        ImageLoader.getInstance(itemView.context).fillImage(iv, R.color.divider_color, if (StringUtils.isNotBlank(thumb)) thumb else item?.path)
        // The listener is read at tap time, so one set after bind still receives the tap; with a
        // null item the tap does nothing.
        ComboKiller.bindClickListener(iv) { view -> item?.let { listener?.onPhotoSelect(view, it.path) } }
    }
}
