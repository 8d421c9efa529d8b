/*
 * Renders a TemplateListItem as a square thumbnail with a title, a Pro badge and a selection
 * marker. findViewById fills the nullable view fields. Until it has run, the null-safe calls in
 * bind do nothing. Items of other types are ignored and leave the views unchanged.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.eltator.R
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.util.OssImageUtil

class SkyChildItem : NormalChildItem<Any>() {

    private var item: TemplateListItem? = null

    private var ivThumb: ImageView? = null
    private var tvTitle: TextView? = null
    private var ivPro: ImageView? = null
    private var viewSelected: View? = null

    override fun getLayoutId(): Int {
        return R.layout.item_sky
    }

    private fun showSelect(isSelect: Boolean) {
        // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift when
        // the selection changes.
        viewSelected?.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
    }

    override fun bind(item: Any, isSelected: Boolean, isFav: Boolean, showFavGuide: Boolean, viewHolder: RecyclerView.ViewHolder) {
        if (item is TemplateListItem) {
            this.item = item
            // The same dimension is used for width and height, which gives a square crop.
            val imageSize =
                normalChildView.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)
            ivThumb?.let {
                GlideApp.with(normalChildView.context)
                    .load(OssImageUtil.getCenterCropUrl(item.thumbnailUrl, imageSize, imageSize))
                    .into(it)
            }
            tvTitle?.text = item.templateName
            showSelect(isSelected)
            ivPro?.visibility = if (item.isPro) View.VISIBLE else View.GONE

            // A removed value of 1 dims the row to 0.15 alpha. Any other value resets it to 1,
            // because reused views may still carry the dimmed alpha.
            if (item.removed == 1) {
                normalChildView.alpha = 0.15f
            } else {
                normalChildView.alpha = 1f
            }
        }
    }

    /**
     * This selection-only rebind refreshes the marker without reloading the image.
     */
    override fun bind(isSelected: Boolean) {
        super.bind(isSelected)
        showSelect(isSelected)
    }

    override fun findViewById() {
        ivThumb = normalChildView.findViewById(R.id.ivThumb)
        tvTitle = normalChildView.findViewById(R.id.tvTitle)
        ivPro = normalChildView.findViewById(R.id.ivPro)
        viewSelected = normalChildView.findViewById(R.id.viewSelected)
    }
}
