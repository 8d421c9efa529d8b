/*
 * Fills the frame with a LayerOverlayView, puts a fold button layout above it, and can show a
 * first-use guide popup anchored to a point. createGuide inflates and positions the guide once and
 * starts an endless breathing scale on its ring. updateFirstGuide moves the guide as the target
 * moves, and dismissFirstGuide stops the animation and removes the guide. setup passes the matrix
 * and paster size to the overlay and hides the fold button.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.telmetor.baseframework.utils.Utils
import com.eltator.R

class LayerOverlayWrapper(context: Context, onFoldListener: OnFoldListener) : FrameLayout(context) {
    private var ivRing: ImageView? = null
    private val hoverFoldSwitch: View
    private val layerOverlayView: LayerOverlayView

    private var guideView: View? = null

    private var guideViewWidth: Int? = null
    private var guideViewHeight: Int? = null

    var breatheAnimator: ValueAnimator? = null

    fun createGuide(x: Int, y: Int) {
        // guideView is never reset to null, so after one call later calls do nothing, even after a
        // dismiss.
        if (guideView == null) {
            guideView = LayoutInflater.from(context).inflate(R.layout.pop_layer_first_guide, this, false)
            addView(guideView)
            ivRing = guideView!!.findViewById(R.id.ivRing)
            // Measuring with UNSPECIFIED gives the natural width before layout; the height used
            // below is a fixed 61 dp, not the measured one.
            guideView!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            guideViewWidth = guideView!!.measuredWidth
            guideViewHeight = Utils.dip2px(61)
            // The guide's right edge lands 27 dp right of x and its bottom edge at y. With x=500,
            // a width of 300 and 27 dp=81 px, the left edge is 281.
            guideView!!.x = (x - guideViewWidth!! + Utils.dip2px(27)).toFloat()
            guideView!!.y = (y - guideViewHeight!!).toFloat()
            breatheAnimator = ValueAnimator.ofFloat(1F, 1.1F, 1F).apply {
                duration = 1200
                addUpdateListener {
                    ivRing?.scaleX = it.animatedValue as Float
                    ivRing?.scaleY = it.animatedValue as Float
                }
                // A repeat count of -1 equals ValueAnimator.INFINITE, so the ring keeps pulsing
                // from 1.0 to 1.1 and back every 1200 ms until it is cancelled.
                repeatCount = -1
                start()
            }
        }
    }

    /**
     * The guide becomes GONE and is removed, so isShowing reports false from then on.
     */
    fun dismissFirstGuide() {
        if (guideView != null) {
            breatheAnimator?.cancel()
            guideView!!.visibility = View.GONE
            removeView(guideView)
        }
    }

    val isShowing: Boolean
        get() = if (guideView == null) false else guideView!!.visibility == View.VISIBLE

    fun setDrawPadding(drawPadding: FloatArray) {
        layerOverlayView.drawPadding = drawPadding
    }

    fun setup(mMatrix: Matrix?, pasterWidth: Int, pasterHeight: Int) {
        layerOverlayView.setup(mMatrix, pasterWidth, pasterHeight)
        hoverFoldSwitch.visibility = GONE
    }

    /**
     * This does nothing before createGuide; once guideView exists, both sizes have been set, so
     * the !! accesses hold.
     */
    fun updateFirstGuide(x: Int, y: Int) {
        guideView?.let {
            it.x = (x - guideViewWidth!! + Utils.dip2px(27)).toFloat()
            it.y = (y - guideViewHeight!!).toFloat()
        }
    }

    init {
        layerOverlayView = LayerOverlayView(context, onFoldListener)
        addView(layerOverlayView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Inflating into this frame after the overlay has been added puts the fold button above it
        // in drawing order.
        LayoutInflater.from(context).inflate(R.layout.layout_btn_red_fold, this)
        hoverFoldSwitch = findViewById(R.id.btn_red_fold)
    }
}
