/*
 * Shows one background template in a horizontal picker cell, with its thumbnail, name, pro badge,
 * selection marker, favourite icon and an animated favourite guide. The full bind fills every view
 * from a TemplateListItem, while the narrower bind, bindFav and showFavGuide overrides let the row
 * adapter refresh one aspect without reloading the thumbnail. All view fields start null and are
 * only set in findViewById, and every bind step uses safe calls, so binding before findViewById
 * leaves the cell unchanged. setOnListener adds long-press-to-favourite unless the cell is built
 * with isFav set.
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

class ChangeBgChildItem constructor(
        private val isFav: Boolean = false
) : NormalChildItem<Any>() {

    private var ivThumb: ImageView? = null
    private var tvTitle: TextView? = null
    private var item: TemplateListItem? = null
    private var ivPro: ImageView? = null
    private var viewSelected: View? = null
    var onAddToFavListener: OnAddToFavListener? = null
    private var va: ValueAnimator? = null

    private var vsFavGuide: ViewStub? = null

    override fun getLayoutId(): Int = R.layout.item_change_bg

    override fun bind(item: Any, isSelected: Boolean, favSelected: Boolean, showGuide: Boolean, viewHolder: RecyclerView.ViewHolder) {
        // Items of any other type are ignored, leaving the views as they were last bound.
        if (item is TemplateListItem) {
            this.item = item
            // The thumbnail is requested as a square centre crop, so a 60px dimension asks for a
            // 60x60 image.
            val size = normalChildView.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)

            ivThumb?.apply {
                GlideApp.with(normalChildView.context).load(OssImageUtil.getCenterCropUrl(item.thumbnailUrl, size, size)).into(this)
            }
            tvTitle?.text = item.templateName
            showSelect(isSelected)
            ivPro?.visibility = if (item.isPro) View.VISIBLE else View.GONE

            // Only removed == 1 dims the cell to 15% opacity; the else branch restores it, because
            // a recycled view would otherwise keep the faded alpha.
            if (item.removed == 1) {
                normalChildView.alpha = 0.15f
            } else {
                normalChildView.alpha = 1f
            }
            bindFav(favSelected)

            showFavGuide(showGuide)
        }
    }

    override fun bind(isSelected: Boolean) {
        super.bind(isSelected)
        showSelect(isSelected)
    }

    override fun bindFav(favSelected: Boolean) {
        super.bindFav(favSelected)
        // Cells in the favourites column always show the icon; elsewhere it follows favSelected.
        showFavIcon(isFav || favSelected)
    }

    private fun showFavIcon(isShow: Boolean) {
        tvTitle?.setCompoundDrawablesWithIntrinsicBounds(if (isShow) R.drawable.ic_second_op_fav else 0, 0, 0, 0)
        tvTitle?.apply {
            val param = layoutParams as ViewGroup.MarginLayoutParams
            // The 5dp margin is only applied next to the icon, and resetting it to 0 keeps
            // recycled titles aligned.
            param.leftMargin = if (isShow) Utils.dip2px(5) else 0
            layoutParams = param
        }
    }

    private fun showSelect(isSelect: Boolean) {
        // INVISIBLE rather than GONE keeps the marker's space, so selecting does not shift the
        // layout.
        viewSelected?.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
    }

    override fun findViewById() {
        ivThumb = normalChildView.findViewById(R.id.ivThumb)
        tvTitle = normalChildView.findViewById(R.id.tvTitle)
        ivPro = normalChildView.findViewById(R.id.ivPro)
        viewSelected = normalChildView.findViewById(R.id.viewSelected)
        vsFavGuide = normalChildView.findViewById(R.id.vsFavGuide)
    }

    override fun setOnListener() {
        super.setOnListener()
        if (!isFav) {
            //收藏夹不需要长按添加收藏
            normalChildView.setOnLongClickListener {
                // item is still null if no TemplateListItem has been bound yet; returning true
                // marks the long press as handled.
                onAddToFavListener?.onAddToFav(item)
                true
            }
        }
    }

    override fun showFavGuide(show: Boolean) {
        super.showFavGuide(show)
        if (show) {
            vsFavGuide?.visibility = View.VISIBLE
            // A new animator is created only when none is running, so repeated binds with the
            // guide on do not stack animations.
            if (va?.isRunning != true) {
                // Making the ViewStub visible inflates its layout, which is what puts the circle
                // view into the tree for this lookup.
                val circle = normalChildView.findViewById<ImageView>(R.id.circle)
                va = createFavGuideCircleAnimation(circle)
                va?.start()
            }
        } else {
            vsFavGuide?.visibility = View.GONE
            va?.apply {
                // Only a running animator is stopped; its update listeners are dropped so it no
                // longer drives the circle view.
                if (isRunning) {
                    cancel()
                    removeAllUpdateListeners()
                }
            }
        }
    }
}
