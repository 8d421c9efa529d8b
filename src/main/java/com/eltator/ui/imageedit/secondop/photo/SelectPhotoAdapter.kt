/*
 * Feeds a RecyclerView from the mixed list datas, in which the shared CAMERA_OBJ marks a camera
 * cell and AlbumImage entries become photo or video cells. getItemViewType picks a type for each
 * entry, onCreateViewHolder builds the matching holder and gives the listener to photo and camera
 * holders, and onBindViewHolder binds the entry at that position.
 */
package com.eltator.ui.imageedit.secondop.photo

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.album.AlbumImage
import com.eltator.album.IAlbumImage

class SelectPhotoAdapter(var onSelectPhotoListener: OnSelectPhotoListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val PHOTO = 0
    val VIDEO = 1
    val CAMERA = 2
    val datas = mutableListOf<Any>()

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        val t = datas.get(position)
        // CAMERA_OBJ is a plain Any, so == falls back to reference identity and only that same
        // instance gives the camera type.
        return if (t == CAMERA_OBJ) {
            CAMERA
        } else if (t is AlbumImage) {
            if (t.isVideo()) VIDEO else PHOTO
        } else {
            // Any other entry gets RecyclerView's default type 0, the same value as PHOTO, so it
            // is built as a PhotoViewHolder.
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is PhotoViewHolder) {
            viewHolder.bind(datas.get(position) as? IAlbumImage)
        } else if (viewHolder is VideoViewHolder) {
            viewHolder.bind(datas.get(position) as? AlbumImage)
        } else if (viewHolder is CameraViewHolder) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == PHOTO) {
            val photoViewHolder = PhotoViewHolder(parent)
            photoViewHolder.setOnSelectPhotoListener(onSelectPhotoListener)
            photoViewHolder
        } else if (viewType == VIDEO) {
            VideoViewHolder(parent)
        } else if (viewType == CAMERA) {
            val cameraViewHolder = CameraViewHolder(parent)
            cameraViewHolder.setOnSelectPhotoListener(onSelectPhotoListener)
            cameraViewHolder
        } else {
            // Unknown view types also become photo cells with the listener attached.
            val photoViewHolder = PhotoViewHolder(parent)
            photoViewHolder.setOnSelectPhotoListener(onSelectPhotoListener)
            photoViewHolder
        }
    }

    companion object {
        /**
         * Shared marker instance that callers put into datas wherever a camera cell should appear.
         */
        val CAMERA_OBJ = Any()
    }
}
