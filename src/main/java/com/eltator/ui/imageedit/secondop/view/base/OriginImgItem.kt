/*
 * Shows a fixed thumbnail bitmap given at construction and ignores every bind argument, so each
 * bind redraws the same image. It registers no listeners.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.eltator.R

class OriginImgItem(private val thumbnailBitmap: Bitmap) :
    NormalChildItem<Any>() {

    private var flOriginImg: ViewGroup? = null
    private var ivThumb: ImageView? = null

    override fun getLayoutId(): Int = R.layout.item_origin_img

    override fun findViewById() {
        flOriginImg = normalChildView.findViewById(R.id.flOriginImg)
        ivThumb = normalChildView.findViewById(R.id.ivThumb)
    }

    override fun bind(
        item: Any,
        selected: Boolean,
        favorite: Boolean,
        showGuide: Boolean,
        viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
    ) {
        // The item argument is unused; the image always comes from the constructor's bitmap.
        ivThumb?.setImageBitmap(thumbnailBitmap)
    }
}
