/*
 * Implements a bottom sheet that moves by changing its own translationY. Direct touches, nested
 * scrolls from a scrolling child, and animators all drive it. Every movement reports the new
 * offset to the registered ScrollCallback. Settling ends in changeStateImmediately, which records
 * the state, tells secondBottomListener and fires onClose once. Two modes set the geometry:
 * NORMAL_MODE keeps the measured height and snaps to full or closed around half that height, while
 * NEW_SCROLL_MODE fixes the height to 55% of the screen and adds a half-open rest point.
 * rollbackBottomSheetView switches into the new mode, and animateWithDuration switches back to
 * normal.
 */
package com.eltator.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.FloatRange
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.telmetor.baseframework.utils.SysUtil
import com.eltator.view.LinearLayoutCompatNestedScrollingParent
import kotlin.math.min
import unnamed.AnimatorHelper2
import androidx.core.view.NestedScrollingParent2

class SecondBottomLayout : LinearLayoutCompatNestedScrollingParent, BottomSheetLegacyInterface, NestedScrollingParent2 {

    /**
     * On a 2000 px screen, the fixed NEW_SCROLL_MODE height is 1100 px, and the closed offset is
     * also 1100 px.
     */
    private val FULL_HEIGHT_FACTOR: Float = 0.55f
    private val HALF_HEIGHT_FACTOR: Float = 0.4f

    /**
     * This is 0.15 of the screen, the translationY of the half-open rest point: 300 px on a 2000
     * px screen. That leaves 800 px (HALF_HEIGHT_FACTOR) between half and closed.
     */
    private val HALF_HEIGHT_DIFF_FACTOR = FULL_HEIGHT_FACTOR - HALF_HEIGHT_FACTOR

    private val CLOSE_EDGE: Float = 0.25f
    private val HALF_TOP_EDGE: Float = 0.5f
    /**
     * These set the release bands in NEW_SCROLL_MODE: offsets up to 0.05 of the screen settle to
     * full, up to 0.30 to half, and up to 0.55 to closed. On 2000 px that is 100, 600 and 1100 px.
     */
    private val TRANSITION_CLOSE_EDGE: Float = FULL_HEIGHT_FACTOR - CLOSE_EDGE
    private val TRANSITION_HALF_EDGE: Float = FULL_HEIGHT_FACTOR - HALF_TOP_EDGE

    var secondBottomListener: SecondBottomListener? = null

    /**
     * When true, onStartNestedScroll refuses nested scrolls, but direct touches in onTouchEvent
     * still move the sheet.
     */
    var isDisabled = false

    @SecondBottomMode
    private var mMode: Int = NORMAL_MODE

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * This is the settle animator used by animateTo. Each frame moves the sheet and reports the
     * offset, and the 100 ms run keeps snaps short.
     */
    private val valueAnimator = ValueAnimator().apply {
        duration = 100
        interpolator = DecelerateInterpolator()
        addUpdateListener { animation ->
            translationY = animation.animatedValue as Float
            onScroll(translationY)
        }
    }

    /**
     * Holds the target remembered by animateTo, so animatorListener can commit it through
     * changeStateImmediately when the run ends.
     */
    @SecondBottomState
    private var animateToState: Int = 0

    /**
     * Strips every listener from the animator after each run, so the next animateTo can add this
     * listener again without it firing twice.
     */
    private val animatorListener = object : AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator?) {
            super.onAnimationCancel(animation)
            animation?.removeAllListeners()
        }

        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            changeStateImmediately(animateToState)
            animation?.removeAllListeners()
        }
    }

    /**
     * Called from the constructor body after all property initialisers have run, so the sheet
     * starts fully open at zero offset in normal mode.
     */
    private fun init() {
        mMode = NORMAL_MODE
        translationY = 0f
        mState = SECOND_BOTTOM_FULL
    }

    @SecondBottomState
    private var mState: Int = SECOND_BOTTOM_FULL

    /**
     * Set by onNestedScroll once it has already called onClose, so the following
     * changeStateImmediately to CLOSE does not call it again. It is cleared after every state
     * change.
     */
    private var closeNotified = false

    private fun onScroll(y: Float) {
        callback?.onScroll(y)
    }

    private fun onClose() {
        callback?.onClose()
    }

    // 通过属性动画来实现
    @Suppress("SameParameterValue")
    private fun animateTo(@SecondBottomState animateToState: Int) {

        // Targets are offsets: 0 for full, 0.15 of the screen for half, 0.55 for closed. Each run
        // starts from the current translationY, so it continues from wherever a drag stopped.
        when (animateToState) {
            SECOND_BOTTOM_FULL -> {
                valueAnimator.setFloatValues(translationY, 0f)
            }
            SECOND_BOTTOM_HALF -> {
                valueAnimator.setFloatValues(translationY, screenHeight * HALF_HEIGHT_DIFF_FACTOR)
            }
            SECOND_BOTTOM_CLOSE -> {
                valueAnimator.setFloatValues(translationY, screenHeight * FULL_HEIGHT_FACTOR)
            }
        }
        // Stored before the run starts because the end listener reads this field, not the
        // parameter.
        this.animateToState = animateToState
        valueAnimator.addListener(animatorListener)
        AnimatorHelper2.start(context, valueAnimator)
    }


    /**
     * Commits a state without animation and notifies secondBottomListener on every call, even when
     * the state is unchanged.
     */
    private fun changeStateImmediately(@SecondBottomState mState: Int) {
        this.mState = mState
        secondBottomListener?.onStateChanged(mState)
        if (this.mState == SECOND_BOTTOM_CLOSE && !closeNotified) {
            onClose()
        }
        closeNotified = false
    }

    val DEFAULT_THRESHOLD = 0.5f

    private val threshold = DEFAULT_THRESHOLD

    /**
     * Chooses where to settle after a drag or nested scroll ends. In normal mode with
     * measuredHeight 800: a release at 300 animates to full, at 500 animates to closed, and at 800
     * or more closes at once. The bounds overlap at the edges and the first matching branch wins,
     * so exactly 400 goes to full.
     */
    private fun doTheAnimation() {
        if (mMode == NORMAL_MODE) {
            if (translationY == 0f) {
                changeStateImmediately(SECOND_BOTTOM_FULL)
            } else if (translationY >= measuredHeight) {
                changeStateImmediately(SECOND_BOTTOM_CLOSE)
            } else if (translationY <= measuredHeight * threshold && translationY >= 0f) {
                animateTo(SECOND_BOTTOM_FULL)
            } else if (translationY >= measuredHeight * threshold && translationY <= measuredHeight.toFloat()) {
                animateTo(SECOND_BOTTOM_CLOSE)
            }
        } else {
            // New-mode example on a 2000 px screen, with the view measured at 1100: an offset of
            // 80 goes to full, 350 to half and 900 to closed. Anything at or past 1100 closes
            // immediately.
            if (translationY == 0f) {
                changeStateImmediately(SECOND_BOTTOM_FULL)
            } else if (translationY >= measuredHeight) {
                changeStateImmediately(SECOND_BOTTOM_CLOSE)
            } else if (translationY <= TRANSITION_HALF_EDGE * screenHeight && translationY >= 0f) {
                animateTo(SECOND_BOTTOM_FULL)
            } else if (translationY >= TRANSITION_HALF_EDGE * screenHeight && translationY <= TRANSITION_CLOSE_EDGE * screenHeight) {
                animateTo(SECOND_BOTTOM_HALF)
            } else if (translationY >= TRANSITION_CLOSE_EDGE * screenHeight && translationY <= FULL_HEIGHT_FACTOR * screenHeight) {
                animateTo(SECOND_BOTTOM_CLOSE)
            }
        }
    }

    /**
     * Read once at construction; every fractional position in this class multiplies this value.
     */
    private val screenHeight = SysUtil.getScreenHeight(context)

    /**
     * Shared by rollbackBottomSheetView and animateWithDuration. Each call replaces the update and
     * state listeners, so only the latest call's listeners fire.
     */
    private val transformAnimator = ValueAnimator()

    // 主动动画
    fun rollbackBottomSheetView(duration: Long) {
        // Runs from the screen's 55% height minus measuredHeight to the half rest point. On a 2000
        // px screen with measuredHeight 600, it goes from 500 to 300.
        transformAnimator.setFloatValues(
                FULL_HEIGHT_FACTOR * screenHeight - measuredHeight,
                HALF_HEIGHT_DIFF_FACTOR * screenHeight)
        transformAnimator.removeAllUpdateListeners()
        transformAnimator.addUpdateListener {
            translationY = it.animatedValue as Float
            onScroll(translationY)
        }
        transformAnimator.interpolator = DecelerateInterpolator()
        transformAnimator.removeAllListeners()
        transformAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // The mode switch and relayout happen when the run starts, so onMeasure gives the
                // sheet its fixed 55% height for the rest of the run.
                setMode(NEW_SCROLL_MODE)
                requestLayout()
            }
        })
        transformAnimator.duration = duration
        AnimatorHelper2.start(context, transformAnimator)
    }


    fun animateWithDuration(offset: Float, duration: Long) {
        // Ends at measuredHeight minus offset: a measuredHeight of 1100 and an offset of 200 end
        // at 900.
        transformAnimator.setFloatValues(translationY, measuredHeight - offset)
        transformAnimator.removeAllUpdateListeners()
        transformAnimator.addUpdateListener {
            translationY = it.animatedValue as Float
            onScroll(translationY)
        }
        transformAnimator.interpolator = DecelerateInterpolator()
        transformAnimator.removeAllListeners()
        transformAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // mode change
                setMode(NORMAL_MODE)
                requestLayout()
                // After the run, the sheet returns to normal mode, is remeasured to its own height
                // and jumps back to zero offset.
                translationY = 0f
            }
        })
        transformAnimator.duration = duration
        AnimatorHelper2.start(context, transformAnimator)
    }

    /**
     * Returns 0 when open and rises to 1 at closed. Normal mode divides the offset by
     * measuredHeight. New mode counts from the half point, so on a 2000 px screen 300 gives 0, 700
     * gives 0.5, and 1100 or more gives 1.
     */
    @FloatRange
    fun getClosePercent(): Float {
        if (mMode == NORMAL_MODE) {
            return min(1f, translationY / measuredHeight).toFloat()
        } else if (translationY <= HALF_HEIGHT_DIFF_FACTOR * screenHeight) {
            return 0f
        } else {
            return min(1f, (translationY - HALF_HEIGHT_DIFF_FACTOR * screenHeight) / (HALF_HEIGHT_FACTOR * screenHeight)).toFloat()
        }
    }

    /**
     * Only stores the mode. Callers must request layout themselves when the height must change, as
     * both transform animators do.
     */
    fun setMode(@SecondBottomMode mode: Int) {
        mMode = mode
    }

    fun open() {
        this.animateTo(SECOND_BOTTOM_FULL)
    }

    fun close() {
        this.animateTo(SECOND_BOTTOM_CLOSE)
    }

    fun half() {
        this.animateTo(SECOND_BOTTOM_HALF)
    }

    /**
     * Animates to closed rather than jumping there.
     */
    override fun setClose() {
        close()
    }

    override fun justOpen() {
    }

    /**
     * Jumps to the open rest point of the current mode without animation, without onScroll and
     * without notifying secondBottomListener.
     */
    override fun setOpen() {
        if ((mMode == NORMAL_MODE)) {
            translationY = 0f
            mState = SECOND_BOTTOM_FULL
        } else {
            translationY = HALF_HEIGHT_DIFF_FACTOR * screenHeight
            mState = SECOND_BOTTOM_HALF
        }
    }

    override fun setLayoutManager(layoutManager: LinearLayoutManager?) {

    }

    override fun setVertical(isVertical: Boolean) {

    }

    /**
     * Receives every offset change and the close event; it stays null until setCallback is called.
     */
    private var callback: BottomSheetView.ScrollCallback? = null
    override fun setCallback(callback: BottomSheetView.ScrollCallback) {
        this.callback = callback
    }

    override fun setDragAble(dragAble: Boolean) {
    }

    /**
     * In NEW_SCROLL_MODE the height is forced to 55% of the screen regardless of content; the
     * release bands and the closed offset rely on this height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mMode == NORMAL_MODE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((screenHeight * FULL_HEIGHT_FACTOR).toInt(), MeasureSpec.EXACTLY))
        }
    }

    /**
     * Consumes every touch. A move adds the distance from the down point to the current offset and
     * clamps at 0, so the sheet cannot rise above fully open. Release settles through
     * doTheAnimation.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                oldX = e.x
                oldY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = e.y - oldY
                var result = translationY + deltaY
                result = if (result < 0) 0f else result
                translationY = result
                onScroll(result)
            }
            MotionEvent.ACTION_UP -> {
                doTheAnimation()
            }
        }
        return true
    }

    private var oldX: Float = 0f
    private var oldY: Float = 0f

    /**
     * Runs before the child scrolls and takes only upward scrolls (dy > 0): the sheet rises first
     * and reports what it used in consumed[1]. Example: with offset 50 and dy 80, the result
     * clamps to 0 and consumes 50, leaving 30 for the child. A running settle animation is
     * cancelled so it does not fight the scroll.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        if (dy > 0) {
            var result = translationY - dy

            result = if (result < 0) 0f else result

            consumed[1] = -(result - translationY).toInt()
            translationY = result
            onScroll(result)
        }
    }

    /**
     * Accepts any axis whenever the sheet is not disabled.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return !isDisabled
    }


    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {

    }

    /**
     * Every end of a nested scroll, whether a touch or a fling, settles the sheet.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        doTheAnimation()
    }

    /**
     * Only downward leftovers (dyUnconsumed < 0, meaning the child is already at its top) pull the
     * sheet down.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        if (valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        if (dyUnconsumed > 0) {
            return
        }

        // A fling does not move a fully open sheet.
        if ((type == ViewCompat.TYPE_NON_TOUCH) && translationY == 0f) {
            return
        }

        // A fling also stops at the half rest point. Within 1% of the screen around it (280 to 320
        // px on 2000), the sheet stays put while in HALF.
        if (type == ViewCompat.TYPE_NON_TOUCH && mState == SECOND_BOTTOM_HALF
                && (HALF_HEIGHT_DIFF_FACTOR - 0.01f) * screenHeight < translationY
                && translationY < (HALF_HEIGHT_DIFF_FACTOR + 0.01f) * screenHeight) {
            return
        }

        translationY = translationY - dyUnconsumed
        onScroll(translationY)

        // 这里做 切换
        if (translationY > measuredHeight && mState != SECOND_BOTTOM_CLOSE) {
            // Passing the measured height closes the sheet during the scroll itself. closeNotified
            // stops the later settle from calling onClose a second time.
            mState = SECOND_BOTTOM_CLOSE
            onClose()
            closeNotified = true
            return
        }

    }

}
