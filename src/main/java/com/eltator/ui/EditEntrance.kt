/*
 * Runs an enlarge animation that grows a picture from its on-screen rectangle to a target
 * rectangle under a white cover view that swallows taps, then launches ImageEditActivity for a
 * result, and plays the same motion backwards when that screen returns. Every animated entry point
 * funnels into the private animExpand, which adds the cover and picture to mRoot, starts the
 * forward animation and stores a prepared restoreAnimator. returnAnimFromEditActivity or
 * animRestore later starts restoreAnimator. mRoot must be assigned by the subclass, and onCreate
 * must have built defaultAttrs, before any animation call.
 */
package com.eltator.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.eltator.R
import com.eltator.base.activity.BaseActivity
import com.eltator.pay.bind.IBind
import com.eltator.ui.imageedit.ImageEditActivity
import com.eltator.util.AnimatorBuilder
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.util.concurrent.Future

/**
 * edit入口
 */
@SuppressLint("Registered")
abstract class EditEntrance : BaseActivity() {
    companion object {
        /**
         * Request code used for every launch of ImageEditActivity; returnAnimFromEditActivity
         * plays the restore motion only for results carrying it.
         */
        const val INTENT_REQUESTCODE_IMAGEEDIT = 911
    }

    /**
     * Where an edit was started from: a toolbox button or a banner; value names the tool in
     * statistics.
     */
    enum class TYPE(val type: String, val value: String) {
        TOOLBOX_CUTOUT("toolbox", "Cutout"),
        TOOLBOX_FILTER("toolbox", "Filter"),
        TOOLBOX_MAGIC_SKY("toolbox", "Magic_Sky"),
        TOOLBOX_COLLAGE("toolbox", "Collage"),
        TOOLBOX_OIL_PAINTING("toolbox", "Oil_Painting"),
        BANNER("banner", "Banner");

        /**
         * These strings equal the type field of the matching entries, for callers that compare
         * against type.
         */
        companion object {
            @JvmStatic
            val TYPE_TOOLBOX = "toolbox"

            @JvmStatic
            val TYPE_BANNER = "banner"
        }
    }

    /**
     * True from the start of an expand until the restore animation ends or the activity stops;
     * read through interceptBackPress.
     */
    private var interceptBack = false

    /**
     * Attributes of the first element in R.xml.default_styles, set in onCreate; used to build
     * MarginLayoutParams for the animated picture.
     */
    private lateinit var defaultAttrs: AttributeSet
    /**
     * Full-screen white cover whose alpha is animated; its empty click listener keeps taps from
     * reaching views beneath it.
     */
    private var intercepterView: View? = null
    private var animExpandEditImageView: ImageView? = null
    /**
     * Rebuilt by every private animExpand but not started there; runs 1 to 0 so it ends on the end
     * rect.
     */
    private var restoreAnimator: ValueAnimator? = null
    /**
     * Snapshot of isToolbarShowing taken before the toolbar is hidden, so the restore end can show
     * it again.
     */
    private var isToolShowing: Boolean = false
    lateinit var mRoot: ViewGroup

    /**
     * 放大动画
     *@param startRect 起始rect
     *@param end 还原动画结束位置rect, 为空时还原到起始rect
     *@param middle 中间停留位置的rect
     */
    internal fun animExpand(bitmap: Bitmap, startRect: Rect, end: Rect?, middle: Rect, animListener: AnimatorListenerAdapter) {
        // Arguments are reordered here: middle becomes the forward target and end the restore
        // target, while the cover fades from 0 to 1.
        animExpand(bitmap, startRect, middle, end, 0f, 1f, animListener)
    }

    /**
     * Fits the bitmap inside the area between the top bar and the bottom indicator, keeping its
     * aspect ratio and centring it on the short side. Example: root 1080x2000, bar 150, indicator
     * 50 give a 1080x1800 area; a 1000x500 bitmap is wider, so newHeight = 540 and the rect is (0,
     * 780, 1080, 1320).
     */
    private fun generateDisplayArea(bitmap: Bitmap, root: View): Rect {
        val toolbarHeight = resources.getDimensionPixelOffset(R.dimen.edit_top_bar_height)
        val indicatorHeight = resources.getDimensionPixelOffset(R.dimen.new_first_indicator_height)
        val height = root.height - toolbarHeight - indicatorHeight
        val width = root.width
        // Cross-multiplied comparison of aspect ratios, avoiding division: true when the bitmap is
        // wider than the area, so width is the limit.
        if (bitmap.width * height > bitmap.height * width) {
            val newHeight = bitmap.height * width / bitmap.width
            return Rect(0, toolbarHeight + (height - newHeight) / 2, width, toolbarHeight + (height + newHeight) / 2)
        } else {
            val newWidth = bitmap.width * height / bitmap.height
            return Rect((width - newWidth) / 2, toolbarHeight, (width + newWidth) / 2, root.height - indicatorHeight)
        }
    }

    /**
     * 由anim拓展的原理而来, 做爆炸动画.
     *@param startRect 起始rect
     *@param destRect 动画结束位置rect
     */
    fun animExpand(bitmap: Bitmap, startRect: Rect, destRect: Rect, fromAlpha: Float, toAlpha: Float,
                   animListener: AnimatorListenerAdapter) {
        // No restore target is passed, so the restore motion returns to startRect.
        animExpand(bitmap, startRect, destRect, null, fromAlpha, toAlpha, animListener)
    }

    /**
     * 由anim拓展的原理而来
     * 做爆炸动画进入图片编辑界面. 动画结束直接进入界面
     *@param oriRect 起始rect
     *@param oriCropRect 从edit返回时还原的目标rect, 为空时还原到起始rect
     */
    fun animExpandEditActivity(bitmap: Bitmap, oriRect: Rect, oriCropRect: Rect?, fileFuture: Future<File>,
                               ossUploadUrlFuture: Future<String>? = null,
                               skyRecognizerFuture: Future<Bitmap>? = null) {
        // Nothing happens unless checkVipOrder calls onUnNeedBind; the animation and the launch
        // both run only inside that callback.
        ImageEditActivity.checkVipOrder(this, object : IBind.OnCheckBindListener {
            override fun onUnNeedBind() {
                val destRect = generateDisplayArea(bitmap, mRoot)
                animExpand(bitmap, oriRect, oriCropRect, destRect, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // elapsedRealtimeNanos gives a per-launch key; the picture and futures are
                        // stored under it and only the key travels in the Intent.
                        val contextKey = SystemClock.elapsedRealtimeNanos().toString()
                        ImageEditActivity.pushPack(contextKey, bitmap, fileFuture, ossUploadUrlFuture, skyRecognizerFuture)
                        val intent = Intent(this@EditEntrance, ImageEditActivity::class.java)
                        intent.putExtra("image_pack_key", contextKey)
                        putAddtionIntentExtra(intent)
                        startActivityForResult(intent, INTENT_REQUESTCODE_IMAGEEDIT)
                        // Suppresses the window transition, since the white cover and enlarged
                        // picture already fill the screen at this point.
                        overridePendingTransition(0, 0)
                    }
                })
            }
        })
    }

    /**
     * Lets subclasses add their own extras before either launch path starts ImageEditActivity.
     */
    abstract fun putAddtionIntentExtra(intent: Intent)

    /**
     * 由子类返回调用
     */
    protected fun returnAnimFromEditActivity(requestCode: Int, resultCode: Int, data: Intent?) {
        // For any other request code the overlay views are simply dropped with no motion;
        // interceptBack and the hidden toolbar are left as they are.
        if (requestCode != INTENT_REQUESTCODE_IMAGEEDIT) {
            mRoot.removeView(intercepterView)
            mRoot.removeView(animExpandEditImageView)
            return
        }
        // Both views exist only after an expand has run, so a result without a prior animation
        // does nothing.
        if (intercepterView != null && animExpandEditImageView != null) {
            restoreAnimator?.start()
        }
    }

    protected fun interceptBackPress(): Boolean {
        return interceptBack
    }

    /**
     * Expands the picture to destRect over duration ms while the white cover goes from fromAlpha
     * to toAlpha and the picture itself from fromImageAlpha to toImageAlpha (the feed's search bar
     * opening the search screen).
     */
    fun animExpand(bitmap: Bitmap, startRect: Rect, destRect: Rect, fromAlpha: Float, toAlpha: Float,
                   fromImageAlpha: Float, toImageAlpha: Float, duration: Int, animListener: AnimatorListenerAdapter) {
        animExpand(bitmap, startRect, destRect, null, fromAlpha, toAlpha, animListener, fromImageAlpha, toImageAlpha, duration.toLong())
    }

    /**
     * Forward motion goes startRect to middle; the prepared restore goes middle to end, or to
     * startRect when end is null. Duration defaults to 500 ms and picture alpha stays 1 unless
     * given.
     */
    private fun animExpand(bitmap: Bitmap, startRect: Rect, middle: Rect, end: Rect?,
                           fromAlpha: Float, toAlpha: Float, animListener: AnimatorListenerAdapter,
                           fromImageAlpha: Float = 1f, toImageAlpha: Float = 1f, duration: Long = 500) {
        var endRect = end
        // Views left from an earlier expand are detached first, so repeated calls never stack
        // covers.
        intercepterView?.let { if (it.parent != null) (it.parent as ViewGroup).removeView(it) }
        animExpandEditImageView?.let { if (it.parent != null) (it.parent as ViewGroup).removeView(it) }

        interceptBack = true
        val intercepterView = View(this)
        this.intercepterView = intercepterView
        intercepterView.setBackgroundColor(0xffffffff.toInt())
        intercepterView.alpha = fromAlpha
        intercepterView.setOnClickListener { }
        mRoot.addView(intercepterView)

        val animExpandEditImageView = ImageView(this)
        this.animExpandEditImageView = animExpandEditImageView
        animExpandEditImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        animExpandEditImageView.setImageBitmap(bitmap)
        // The cast needs mRoot to produce MarginLayoutParams, because position is set through
        // margins.
        val editLayoutParams = mRoot.generateLayoutParams(defaultAttrs) as ViewGroup.MarginLayoutParams
        editLayoutParams.width = startRect.width()
        editLayoutParams.height = startRect.height()
        editLayoutParams.setMargins(startRect.left, startRect.top, 0, 0)
        mRoot.addView(animExpandEditImageView, editLayoutParams)
        val animFloatValueAnimator = ValueAnimator.AnimatorUpdateListener { animation ->
            val curValue = animation.animatedValue as Float
            // Linear interpolation between start and middle; for example, a start width of 200, a
            // middle width of 1080 and curValue 0.5 give 640.
            editLayoutParams.width = (startRect.width() * (1 - curValue) + middle.width() * curValue).toInt()
            editLayoutParams.height = (startRect.height() * (1 - curValue) + middle.height() * curValue).toInt()
            editLayoutParams.leftMargin = (startRect.left * (1 - curValue) + middle.left * curValue).toInt()
            editLayoutParams.topMargin = (startRect.top * (1 - curValue) + middle.top * curValue).toInt()
            // Changing the params object alone does not move the view; requestLayout applies the
            // new size and margins.
            this.animExpandEditImageView!!.requestLayout()
            Log.i("ANIMATE", "t: " + Thread.currentThread().name + ", l: " + editLayoutParams.leftMargin
                    + ", t: " + editLayoutParams.topMargin + ", w: " + editLayoutParams.width + ", h: " + editLayoutParams.height)
            this.intercepterView!!.alpha = fromAlpha + (toAlpha - fromAlpha) * curValue
            this.animExpandEditImageView!!.alpha = fromImageAlpha + (toImageAlpha - fromImageAlpha) * curValue
        }
        AnimatorBuilder.startFloatValueAnimator(animFloatValueAnimator, animListener, duration.toInt(), 0f, 1f)

        // Resolved once here and captured by the restore listener below.
        endRect = endRect ?: startRect
        restoreAnimator = ValueAnimator.ofFloat(1f, 0f)
        restoreAnimator!!.duration = duration
        restoreAnimator!!.addUpdateListener { animation ->
            val curValue = animation.animatedValue as Float
            // Same interpolation as the forward motion but against endRect; as curValue falls to 0
            // the picture lands exactly on endRect.
            editLayoutParams.width = (endRect!!.width() * (1 - curValue) + middle.width() * curValue).toInt()
            editLayoutParams.height = (endRect.height() * (1 - curValue) + middle.height() * curValue).toInt()
            editLayoutParams.leftMargin = (endRect.left * (1 - curValue) + middle.left * curValue).toInt()
            editLayoutParams.topMargin = (endRect.top * (1 - curValue) + middle.top * curValue).toInt()
            this@EditEntrance.animExpandEditImageView!!.requestLayout()
            this@EditEntrance.intercepterView!!.alpha = fromAlpha + (toAlpha - fromAlpha) * curValue
            this@EditEntrance.animExpandEditImageView!!.alpha = fromImageAlpha + (toImageAlpha - fromImageAlpha) * curValue
        }
        restoreAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Cleanup runs only when the restore finishes; a forward motion without a restore
                // leaves the views and interceptBack set.
                mRoot.removeView(this@EditEntrance.intercepterView)
                mRoot.removeView(this@EditEntrance.animExpandEditImageView)
                interceptBack = false
                if (isToolShowing) {
                    showToolBar(true)
                }
            }
        })
        // Recorded before hiding, otherwise the snapshot would always read false.
        isToolShowing = isToolbarShowing
        showToolBar(false)
    }

    /**
     * Pairs with hideAnimExpandView; the !! make it throw if no expand has ever run in this
     * activity.
     */
    fun animRestore() {
        intercepterView!!.visibility = View.VISIBLE
        animExpandEditImageView!!.visibility = View.VISIBLE
        restoreAnimator?.start()
    }

    open fun onLoadPicFailed() {
    }

    /**
     * Same launch as animExpandEditActivity without any motion, so no overlay views are created
     * and the normal window transition plays.
     */
    fun enterEditActivity(bitmap: Bitmap, fileFuture: Future<File>,
                          ossUploadUrlFuture: Future<String>? = null,
                          skyRecognizerFuture: Future<Bitmap>? = null) {
        ImageEditActivity.checkVipOrder(this, object : IBind.OnCheckBindListener {
            override fun onUnNeedBind() {
                val contextKey = SystemClock.elapsedRealtimeNanos().toString()
                ImageEditActivity.pushPack(contextKey, bitmap, fileFuture, ossUploadUrlFuture, skyRecognizerFuture)
                val intent = Intent(this@EditEntrance, ImageEditActivity::class.java)
                intent.putExtra("image_pack_key", contextKey)
                putAddtionIntentExtra(intent)
                startActivityForResult(intent, INTENT_REQUESTCODE_IMAGEEDIT)
            }
        })
    }


    /**
     * Hides rather than removes, so animRestore can show the same views and run the prepared
     * restoreAnimator.
     */
    fun hideAnimExpandView() {
        intercepterView!!.visibility = View.GONE
        animExpandEditImageView!!.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        // Clears the flag when leaving the screen, because the restore end, which normally clears
        // it, may not run.
        if (interceptBack) {
            interceptBack = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parser = resources.getXml(R.xml.default_styles)
        // advance to the first start tag (or the end of the document)
        do {
            when (parser.next()) {
                XmlPullParser.START_TAG, XmlPullParser.END_DOCUMENT -> break
            }
        } while (true)
        // Because the parser sits on the first start tag, the attribute set reflects that
        // element's attributes.
        defaultAttrs = Xml.asAttributeSet(parser)
    }
}
