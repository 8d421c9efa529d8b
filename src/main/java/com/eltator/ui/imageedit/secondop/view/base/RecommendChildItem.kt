/*
 * Binds a TemplateListItem into one row cell: a square center-cropped thumbnail, title, pro badge,
 * selection overlay, dimming for removed templates, a favourite icon and an animated favourite
 * guide. View fields stay null until findViewById fills them, and every later use is null-safe. A
 * constructor flag of true keeps the favourite icon shown and skips the long-press handler.
 * Otherwise a long press hands the bound template to onAddToFavListener.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.util.OssImageUtil

class RecommendChildItem(private val isFav: Boolean = false) : NormalChildItem<Any>() {

    private var ivPro: ImageView? = null
    private var ivThumb: ImageView? = null
    private var tvTitle: TextView? = null
    private var viewSelected: View? = null
    private var vsFavGuide: ViewStub? = null

    private var item: TemplateListItem? = null
    var onAddToFavListener: OnAddToFavListener? = null
    private var va: ValueAnimator? = null

    override fun bind(
        item: Any,
        isSelected: Boolean,
        isFav: Boolean,
        isShowFavGuide: Boolean,
        viewHolder: RecyclerView.ViewHolder
    ) {
        if (item is TemplateListItem) {
            this.item = item
            // The same pixel size is used for width and height, so the requested crop is square.
            val dimensionPixelSize = normalChildView.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)
            ivThumb?.let {
                GlideApp.with(normalChildView.context)
                        .load(OssImageUtil.getCenterCropUrl(item.funcThumbnailUrl, dimensionPixelSize, dimensionPixelSize))
                        .into(it)
            }
            showSelect(isSelected)
            tvTitle?.text = item.templateName
            ivPro?.visibility = if (item.isPro()) View.VISIBLE else View.GONE
            // Alpha is set in both branches because a recycled cell would otherwise keep the
            // previous template's value.
            if (item.removed == 1) {
                normalChildView.alpha = 0.15f
            } else {
                normalChildView.alpha = 1f
            }
            bindFav(isFav)
            showFavGuide(isShowFavGuide)
        }
    }

    override fun bind(isSelected: Boolean) {
        super.bind(isSelected)
        showSelect(isSelected)
    }

    override fun bindFav(isFav: Boolean) {
        super.bindFav(isFav)
        // The constructor flag wins over the bound state, so a cell built with true shows the icon
        // even when isFav is false.
        showFavIcon(this.isFav || isFav)
    }

    private fun showFavIcon(show: Boolean) {
        // A resource id of 0 clears the left drawable, and the 5dp margin below is applied only
        // together with the icon.
        tvTitle?.setCompoundDrawablesWithIntrinsicBounds(if (show) R.drawable.ic_second_op_fav else 0, 0, 0, 0)
        tvTitle?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = if (show) Utils.dip2px(5) else 0
            it.layoutParams = layoutParams
        }

    }

    private fun showSelect(isSelected: Boolean) {
        viewSelected?.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

    override fun findViewById() {
        ivThumb = normalChildView.findViewById(R.id.ivThumb)
        tvTitle = normalChildView.findViewById(R.id.tvTitle)
        ivPro = normalChildView.findViewById(R.id.ivPro)
        viewSelected = normalChildView.findViewById(R.id.viewSelected)
        vsFavGuide = normalChildView.findViewById(R.id.vsFavGuide)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_recommend
    }

    override fun setOnListener() {
        super.setOnListener()
        if (!isFav) {
            normalChildView.setOnLongClickListener {
                // Returning true consumes the long press; item is still null if no
                // TemplateListItem has been bound yet.
                onAddToFavListener?.onAddToFav(item)
                true
            }
        }
    }

    override fun showFavGuide(isShow: Boolean) {
        super.showFavGuide(isShow)
        if (isShow) {
            // Making the ViewStub visible inflates its layout, which is why the circle view is
            // looked up only after this line.
            vsFavGuide?.visibility = View.VISIBLE
            // A new animation is created only when none is running, so repeated binds do not stack
            // animators.
            if (va?.isRunning != true) {
                va = createFavGuideCircleAnimation(normalChildView.findViewById<ImageView>(R.id.circle))
                va?.start()
            }
        } else {
            vsFavGuide?.visibility = View.GONE
            if (va != null && va!!.isRunning) {
                va?.cancel()
                va?.removeAllUpdateListeners()
            }
        }
    }

}
