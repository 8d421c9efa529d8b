/*
 * Turns a short tap inside the padded drawing area into a fold request. An ACTION_DOWN inside the
 * bounds set by drawPadding records its position and time. Every later event is consumed, and an
 * UP or CANCEL within 3 dp and 2000 ms of that press calls onFold. While drawPadding is null, no
 * touch is consumed.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.content.Context
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import com.telmetor.baseframework.utils.Utils
import com.eltator.ui.imageedit.util.MathUtil
import com.eltator.ui.imageedit.widget.AutoFollowOverlayView

/**
 * 点击View之外区域，关闭
 */
class LayerOverlayView(context: Context, private val onFoldListener: OnFoldListener) : AutoFollowOverlayView(context) {
    var drawPadding: FloatArray? = null

    /**
     * A press held 2000 ms or longer no longer counts as a tap.
     */
    private val CLICK_TIME_THRESHOLD:Long = 2000

    private var mPressStartMillis:Long = 0


    /**
     * Set in init to 3 dp in pixels; any larger move between press and release counts as a drag.
     */
    private val mDragThreshold: Int
    private var mStartX = 0f
    private var mStartY = 0f


    /**
     * Draws nothing; this overlay only handles touches.
     */
    override fun drawOnImage(canvas: Canvas?) {

    }

    override fun onTouchOutside(event: MotionEvent): Boolean {
        if (drawPadding != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The padding is read as left, top, right, bottom insets. With width 1080 and
                    // a right inset of 40, x must be at most 1040. A DOWN outside these bounds
                    // falls through to return false.
                    if (drawPadding!![0] <= event.x && event.x <= width - drawPadding!![2] && drawPadding!![1] <= event.y && event.y <= height - drawPadding!![3]) {
                        mStartX = event.x
                        mStartY = event.y
                        mPressStartMillis = SystemClock.uptimeMillis()
                        return true
                    }
                }
                else -> {
                    // 1. 按下和抬起位置距离差别小，就认为是点击，否则为拖拽。
                    // 2. 按下和抬起时间差小，就认为是点击。
                    // 3. 如果距离小于阈值，且时间小于阈值，就认为是点击，触发onFold。
                    if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)
                            && MathUtil.distance(mStartX, mStartY, event.x, event.y) < mDragThreshold
                            && SystemClock.uptimeMillis() - mPressStartMillis < CLICK_TIME_THRESHOLD) {
                        onFoldListener.onFold()
                    }
                    // Moves and other non-down events are consumed whether or not they end in a
                    // fold.
                    return true
                }
            }
        }
        return false
    }

    init {
        mDragThreshold = Utils.dip2px(3f)
    }
}
