/*
 * Renders a filter resource as a list cell: thumbnail, name, pro badge, selection overlay,
 * favorite heart and a long-press guide animation. The full bind ignores anything that is not a
 * ResourceItem, then drives showSelect, bindFav and showFavGuide. bind(selected), bindFav and
 * showFavGuide can also be called alone for partial updates. A long press reports the bound item
 * to onAddToFavListener unless the cell was built with isFav, which also forces the heart on.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.telmetor.baseframework.ImageLoader
import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.model.imageedit.ResourcesModel.ResourceItem
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.util.OssImageUtil

/**
 * isFav marks a cell in the favorites list: the heart is always shown and no long-press listener
 * is set.
 */
class FilterChildItem constructor(private val isFav: Boolean = false) :
    NormalChildItem<Any>() {

    private var ivOverlay: ImageView? = null
    private var ivThumb: ImageView? = null
    private var tvTitle: TextView? = null
    private var ivPro: ImageView? = null
    private var item: ResourceItem? = null
    private var vsFavGuide: ViewStub? = null
    /**
     * Kept so that a rebind while the animation runs does not start a second one, and so that
     * hiding the guide can cancel it.
     */
    private var va: ValueAnimator? = null

    var onAddToFavListener: OnAddToFavListener? = null

    override fun bind(
        item: Any,
        selected: Boolean,
        favorite: Boolean,
        showGuide: Boolean,
        viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
    ) {
        if (item !is ResourceItem) {
            return
        }
        this.item = item
        // The same pixel size is used for width and height, so the URL asks for a square center
        // crop.
        val imageSize = normalChildView.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)
        ImageLoader.getInstance(mContext)
            .fillImage(ivThumb, OssImageUtil.getCenterCropUrl(item.picUrl, imageSize, imageSize))
        tvTitle?.text = item.name
        ivPro?.visibility = if (item.isPro) View.VISIBLE else View.GONE
        showSelect(selected)
        // removed == 1 dims the whole cell to 15% opacity; any other value restores full opacity,
        // which a reused cell needs.
        if (item.removed == 1) {
            normalChildView.alpha = 0.15f
        } else {
            normalChildView.alpha = 1f
        }
        bindFav(favorite)
        showFavGuide(showGuide)
    }

    override fun findViewById() {
        ivThumb = normalChildView.findViewById(R.id.ivThumb)
        tvTitle = normalChildView.findViewById(R.id.tvTitle)
        ivPro = normalChildView.findViewById(R.id.ivPro)
        ivOverlay = normalChildView.findViewById(R.id.ivOverlay)
        vsFavGuide = normalChildView.findViewById(R.id.vsFavGuide)
    }

    override fun setOnListener() {
        super.setOnListener()
        // Checked once when the listeners are set during init, so isFav must be fixed at
        // construction.
        if (!isFav) {
            normalChildView.setOnLongClickListener {
                onAddToFavListener?.onAddToFav(item)
                true
            }
        }
    }

    override fun bind(selected: Boolean) {
        super.bind(selected)
        showSelect(selected)
    }

    override fun bindFav(favorite: Boolean) {
        super.bindFav(favorite)
        // Favorites-list cells show the heart whatever the favorite flag says.
        val showFav = isFav || favorite
        showFavIcon(showFav)
    }

    private fun showFavIcon(show: Boolean) {
        // A left drawable of 0 clears it, so the heart goes away when show is false.
        tvTitle?.setCompoundDrawablesWithIntrinsicBounds(
            (if (show) R.drawable.ic_second_op_fav else 0),
            0,
            0,
            0
        )
        tvTitle?.run {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            // Adds a 5dp left margin only while the heart is visible.
            lp.leftMargin = if (show) Utils.dip2px(5) else 0
            layoutParams = lp
        }
    }

    override fun showFavGuide(showGuide: Boolean) {
        super.showFavGuide(showGuide)
        if (showGuide) {
            vsFavGuide?.visibility = View.VISIBLE
            // A finished or cancelled animator is replaced; the circle is looked up after the stub
            // is made visible, because that is when a ViewStub inflates its layout.
            if (va?.isRunning != true) {
                va = createFavGuideCircleAnimation(normalChildView.findViewById<ImageView>(R.id.circle))
                va?.start()
            }
        } else {
            vsFavGuide?.visibility = View.GONE
            // The reference is kept after cancel, so the next showGuide(true) finds it not running
            // and builds a fresh one.
            va?.run {
                if (isRunning) {
                    cancel()
                    removeAllUpdateListeners()
                }
            }
        }
    }

    private fun showSelect(show: Boolean) {
        // Selected covers the thumbnail with the tinted overlay and the apply icon; unselected
        // hides the overlay.
        if (show) {
            ivOverlay?.visibility = View.VISIBLE
            ivOverlay?.setBackgroundColor(Color.parseColor("#A6FF3366"))
            ivOverlay?.setImageResource(R.drawable.icon_effect_apply)
        } else {
            ivOverlay?.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.item_filter
}
