/*
 * Renders a StickerItemDefault with Fresco and handles favourites. A missing preview URL loads the
 * disk-cache file, a dynamic sticker gets an autoplaying controller, and a static one is shown
 * fit-centre. The constructor flag marks an instance used for favourites: its heart stays visible
 * and long-press adding is not attached. showFavGuide shows the guide stub and starts or cancels
 * an animator kept in va, so repeated calls do not stack animations.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.animation.ValueAnimator
import android.net.Uri
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.R
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import androidx.recyclerview.widget.RecyclerView

class StickerChildItem(private val isFav: Boolean = false) : NormalChildItem<Any>() {

    private var sdvThumb: SimpleDraweeView? = null
    private var ivPro: ImageView? = null
    private var ivFav: ImageView? = null
    private var vsFavGuide: ViewStub? = null

    var onAddToFavListener: OnAddToFavListener? = null

    private var item: StickerItemDefault? = null
    /**
     * Holds the guide animator so a second showFavGuide(true) can tell one is already running.
     */
    private var va: ValueAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.item_sticker
    }

    private fun showFavIcon(isShow: Boolean) {
        ivFav?.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun bind(item: Any, isSelected: Boolean, isFav: Boolean, showFavGuide: Boolean, viewHolder: RecyclerView.ViewHolder) {
        if (item is StickerItemDefault) {
            this.item = item

            val imageSize =
                normalChildView.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)
            val previewUrl = item.previewUrl
            if (previewUrl == null) {
                // this.item was set just above, so this reads the disk-cache file of the item
                // being bound.
                sdvThumb?.setImageURI(Uri.fromFile(this.item?.stickerDiskCache))
            } else {
                if (this.item?.isDynamic == true) {
                    sdvThumb?.let {
                        // Autoplay makes animated previews start as soon as the image loads,
                        // without further calls.
                        val controller = Fresco.newDraweeControllerBuilder()
                            .setUri(item.previewUrl)
                            .setAutoPlayAnimations(true)
                            .build()
                        it.controller = controller
                    }
                } else {
                    // The FIT_CENTER scale type is set only on the static path.
                    sdvThumb?.hierarchy?.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                    sdvThumb?.setImageURI(item.previewUrl)
                }
            }
            bindFav(isFav)
            showFavGuide(showFavGuide)
        }
    }

    override fun bindFav(isFav: Boolean) {
        super.bindFav(isFav)
        // For example, an instance with constructor isFav true that is bound with false still
        // shows the heart.
        showFavIcon(this.isFav || isFav)
    }

    override fun findViewById() {
        sdvThumb = normalChildView.findViewById(R.id.sdvThumb)
        ivPro = normalChildView.findViewById(R.id.ivPro)
        ivFav = normalChildView.findViewById(R.id.ivFav)
        vsFavGuide = normalChildView.findViewById(R.id.vsFavGuide)
    }

    override fun setOnListener() {
        super.setOnListener()

        // Only instances not flagged as favourites get the long-press add. The listener receives
        // the last bound item, which is null if bind never matched.
        if (!isFav) {
            normalChildView.setOnLongClickListener {
                onAddToFavListener?.onAddToFav(item)
                true
            }
        }
    }

    override fun showFavGuide(showFavGuide: Boolean) {
        super.showFavGuide(showFavGuide)
        if (showFavGuide == true) {
            // Making a ViewStub visible inflates its layout the first time. R.id.circle exists
            // only after that, so this step has to come before the lookup below.
            vsFavGuide?.visibility = View.VISIBLE
            // != true also covers a null va, so the first call always creates the animator.
            if (va?.isRunning != true) {
                va = createFavGuideCircleAnimation(normalChildView.findViewById(R.id.circle))
                va?.start()
            }
        } else {
            vsFavGuide?.visibility = View.GONE
            va?.let {
                // Cancelling and removing the update listeners stops the animator from driving the
                // circle view once the guide is hidden.
                if (it.isRunning) {
                    it.cancel()
                    it.removeAllUpdateListeners()
                }
            }
        }
    }
}
