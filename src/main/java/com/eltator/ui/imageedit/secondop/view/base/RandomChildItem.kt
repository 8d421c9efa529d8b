/*
 * Shows a background thumbnail for a random-pick cell and reports clicks on flRandom to
 * onRandomSelectListener. bind accepts a URL string, a TemplateListItem, or a RandomHolder that
 * wraps one. The image is loaded through Glide, center-cropped to the menu image size.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.view.ViewGroup
import android.widget.ImageView
import com.telmetor.baseframework.GlideApp
import com.eltator.R
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener
import com.eltator.ui.imageedit.util.OssImageUtil

class RandomChildItem : NormalChildItem<Any>() {

    var onRandomSelectListener: OnRandomSelectListener? = null

    private var flRandom: ViewGroup? = null

    private var ivThumb: ImageView? = null

    override fun getLayoutId(): Int = R.layout.item_random

    override fun findViewById() {
        flRandom = normalChildView.findViewById(R.id.flRandom)
        ivThumb = normalChildView.findViewById(R.id.ivThumb)
    }

    override fun setOnListener() {
        super.setOnListener()
        flRandom?.setOnClickListener {
            onRandomSelectListener?.onRandomSelect()
        }
    }

    override fun bind(
        item: Any,
        selected: Boolean,
        favorite: Boolean,
        showGuide: Boolean,
        viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
    ) {
        // Any other item type leaves the previous image in place, and so does a RandomHolder whose
        // item is not a TemplateListItem.
        if (item is String) {
            bindBg(item)
        } else if (item is TemplateListItem) {
            bindBg(item.thumbnailUrl)
        } else if (item is RandomHolder) {
            bindBg((item.item as? TemplateListItem)?.thumbnailUrl)
        }
    }

    private fun bindBg(url: String?) {
        // A null URL skips loading, so a reused cell keeps its old image.
        if (url == null || ivThumb == null) return
        val imageSize = normalChildView.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)
        val lp = GlideApp.with(normalChildView.context)
            .load(OssImageUtil.getCenterCropUrl(url, imageSize, imageSize))
        lp.into(ivThumb!!)
    }
}
