/*
 * Adapts LinearLayoutCompat to act as a NestedScrollingParent by passing each nested-scroll
 * callback to the platform ViewGroup implementation only on API 21 and above, where those methods
 * exist. Below 21 it refuses nested scrolling: start and fling calls return false, the axes are 0,
 * and the void callbacks do nothing. The class is abstract, so subclasses add their own behaviour
 * by overriding these methods.
 */
package com.eltator.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat

import androidx.core.view.NestedScrollingParent

abstract class LinearLayoutCompatNestedScrollingParent : LinearLayoutCompat, NestedScrollingParent {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A value of 0 reports that no nested scroll axis is active.
     */
    override fun getNestedScrollAxes(): Int = if (Build.VERSION.SDK_INT >= 21) super.getNestedScrollAxes() else 0

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
            Build.VERSION.SDK_INT >= 21 && super.onNestedFling(target, velocityX, velocityY, consumed)

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean =
            Build.VERSION.SDK_INT >= 21 && super.onNestedPreFling(target, velocityX, velocityY)

    /**
     * Below API 21 the consumed array is left untouched, so the child keeps the whole dx and dy.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.onNestedPreScroll(target, dx, dy, consumed)
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.onNestedScrollAccepted(child, target, axes)
        }
    }

    /**
     * Returning false means the child does not treat this view as its nested scrolling parent for
     * that gesture.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean =
            Build.VERSION.SDK_INT >= 21 && super.onStartNestedScroll(child, target, axes)

    override fun onStopNestedScroll(target: View) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.onStopNestedScroll(target)
        }
    }

}
