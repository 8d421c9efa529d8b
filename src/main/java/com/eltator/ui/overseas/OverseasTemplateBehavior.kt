/*
 * Drives a collapsing header for a CoordinatorLayout child that holds a tool header, a content
 * area and a RecyclerView whose first item is an add card. Vertical pre-scrolls are shared out in
 * a fixed order. Scrolling up shrinks the header first and then the add card. Scrolling down, and
 * only while that first item sits at top 0, grows the add card first and then the header. Both
 * pieces crossfade between full and small icons by how far they have shrunk, and leftover upward
 * scroll drags the list with resistance until an animation eases it back on stop.
 */
package com.eltator.ui.overseas

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.model.ToolboxManager
import com.eltator.push.Logger

class OverseasTemplateBehavior(context: Context, attrs: AttributeSet) :
        CoordinatorLayout.Behavior<View>(context, attrs) {
    lateinit var title: View
    /**
     * Largest header height; init lowers it by 50 dp when the toolbox is hidden.
     */
    var titleHeight = Utils.dip2px(320)
    val minTitleHeight = Utils.dip2px(105)
    /**
     * Together with addViewHeight, this bounds the height of the RecyclerView's first item.
     */
    var addMinHeight = Utils.dip2px(80)
    var addViewHeight = Utils.dip2px(180)
    lateinit var content: View
    var anim: ProgressAnimation? = null
    /**
     * True while a ProgressAnimation runs; onStartNestedScroll refuses new nested scrolls until it
     * clears.
     */
    private var isRunAnim = false
    /**
     * Raw pixels compared directly with translationY, with no dp conversion; the drag approaches
     * this limit but never reaches it.
     */
    private val MAX_DRAG_HEIGHT = 500

    init {
        if (!ToolboxManager.isShowToolbox()) {
            titleHeight -= Utils.dip2px(50)
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return true
    }


    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // title and content are assigned here on each pre-scroll, so consumedTitle and scaleTitle
        // must not run before the first call.
        title = child.findViewById(R.id.cl_tools)
        content = child.findViewById(R.id.content)
        consumed[0] = 0
        val rv = target.findViewById<RecyclerView>(R.id.rvList)
        val layoutManager = rv.layoutManager as LinearLayoutManager
        if (layoutManager.findViewByPosition(0) != null) {
            Logger.e("behavior1", "top:" + layoutManager.findViewByPosition(0)!!.top + ",bottom:" + layoutManager.findViewByPosition(0)!!.bottom + ",dy:" + dy)
        }
        Logger.e("behavior1content", "content top:" + content.top + " bottom " + content.bottom)
        Logger.e("behavior1title", "title top:" + title.top + " bottom " + title.bottom)
        if (dy > 0) {
            // The header takes what it can first, and only the remainder reaches consumedAdd; the
            // sum tells the RecyclerView how much of dy it must not scroll itself.
            val titleConsumedY = consumedTitle(child, dy)
            val rvDy = dy - titleConsumedY
            val addConsumedY = consumedAdd(child, rvDy)
            consumed[1] = addConsumedY + titleConsumedY
            Logger.e("behavior", "consumedY:" + titleConsumedY)
        } else if (dy < 0) {
            //head recyclerView都可以拉
            var consumedY: Int
            var rvDy: Int
            // With the first item off screen nothing is consumed, and the list scrolls normally
            // until that item comes back.
            if (layoutManager.findViewByPosition(0) == null) {
            } else {
                val top = layoutManager.findViewByPosition(0)!!.top
                // The card and header expand only when the first item is flush with the top; a
                // negative dy pushes both clamps toward their maximum heights.
                if (top == 0) {
                    consumedY = consumedAdd(child, dy)
                    rvDy = dy - consumedY
                    val headConsumedY = consumedTitle(child, rvDy)
                    consumedY += headConsumedY
                    consumed[1] = consumedY
                    Logger.e("behavior", "consumedY:" + headConsumedY)
                }
            }
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        Logger.e("onNestedScroll", "consumedY:" + dyUnconsumed)

        val recyclerView = target.findViewById<RecyclerView>(R.id.rvList)
        if (dyUnconsumed > 0) {
            // The resistance shrinks with the drag: at translationY 0, 40 px moves the list 40 px;
            // at -250 the factor is 0.5, so the same 40 px moves it 20.
            val factor = (MAX_DRAG_HEIGHT.toFloat() - Math.abs(recyclerView.translationY)) / MAX_DRAG_HEIGHT
            recyclerView.translationY = recyclerView.translationY - dyUnconsumed * factor
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // In Kotlin the infix `and` binds tighter than `!=`, so this tests the vertical bit of
        // axes.
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0 && !isRunAnim
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        val recyclerView = target.findViewById<RecyclerView>(R.id.rvList)
        Logger.e("onNestedScroll", "translationY:" + recyclerView.translationY)

        // Only an upward drag is animated back; any other offset is simply reset.
        if (recyclerView.translationY < 0) {
            if (anim != null) {
                // Cancelling the old animation before replacing it keeps two animations from
                // writing translationY at once.
                anim!!.cancel()
            }
            anim = ProgressAnimation(recyclerView)
            recyclerView.startAnimation(anim)
        } else {
            recyclerView.translationY = 0f
        }
    }


    /**
     * Returns the part of the scroll the header used, or 0 when its height starts outside
     * [minTitleHeight, titleHeight].
     */
    private fun consumedTitle(view: View, consumedY: Int): Int {
        var newConsumedY = 0
        // The new height is clamped to the range. With titleHeight 900, minTitleHeight 300, a
        // height of 900 and dy 100, it becomes 800 and 100 is consumed; with dy -50 at 900, the
        // result is 0.
        if (title.bottom - title.top <= titleHeight && title.bottom - title.top >= minTitleHeight) {
            if (title.bottom - title.top - consumedY > titleHeight) {
                newConsumedY = title.bottom - title.top - titleHeight
            } else if (title.bottom - title.top - consumedY < minTitleHeight) {
                newConsumedY = title.bottom - title.top - minTitleHeight
            } else {
                newConsumedY = consumedY
            }
            // offsetTopAndBottom shifts top and bottom together, so the measured height changes
            // only through scaleTitle's layout params after layout. That is why alpha subtracts
            // newConsumedY itself.
            title.offsetTopAndBottom(-newConsumedY)
            scaleTitle(newConsumedY)
            content.offsetTopAndBottom(-newConsumedY)
            // Alpha runs from 0 at full height to 1 at minimum height; at 600 in the 300–900
            // example it is 0.5.
            val alpha = 1f - (title.bottom - title.top - newConsumedY - minTitleHeight) / (titleHeight.toFloat() - minTitleHeight)
            modifyHead(view, alpha)
            return newConsumedY
        } else if (title.bottom - title.top > titleHeight) {
            newConsumedY = title.bottom - title.top - titleHeight
            title.offsetTopAndBottom(-newConsumedY)
            scaleTitle(newConsumedY)
            content.offsetTopAndBottom(-newConsumedY)

            val alpha = 1f - (title.bottom - title.top - newConsumedY - minTitleHeight) / (titleHeight.toFloat() - minTitleHeight)
            modifyHead(view, alpha)

        }  else if (title.bottom - title.top >= minTitleHeight) {
            newConsumedY = 0
            title.offsetTopAndBottom(-newConsumedY)
            scaleTitle(newConsumedY)
            content.offsetTopAndBottom(-newConsumedY)
            val alpha = 1f - (title.bottom - title.top - newConsumedY - minTitleHeight) / (titleHeight.toFloat() - minTitleHeight)
            modifyHead(view, alpha)
        } else {
            newConsumedY = title.bottom - title.top - minTitleHeight
            title.offsetTopAndBottom(-newConsumedY)

            scaleTitle(newConsumedY)
            content.offsetTopAndBottom(-newConsumedY)
            val alpha = 1f - (title.bottom - title.top - newConsumedY - minTitleHeight) / (titleHeight.toFloat() - minTitleHeight)
            modifyHead(view, alpha)
        }
        // Out of range the title is only snapped back into bounds; the scroll is not consumed
        return 0
    }

    /**
     * Resizes the first list item within [addMinHeight, addViewHeight] and returns the part of
     * consumedY this used.
     */
    private fun consumedAdd(view: View, consumedY: Int): Int {
        var newConsumedY = 0
        val rv = view.findViewById<RecyclerView>(R.id.rvList)
        val layoutManager = rv.layoutManager as LinearLayoutManager
        if (layoutManager.findViewByPosition(0) == null) {
            return 0
        }
        val addView = layoutManager.findViewByPosition(0)!!
        val lp = addView.layoutParams
        // With addViewHeight 540, addMinHeight 240, height 540 and consumedY 100, the target is
        // 440: within range, so all 100 is consumed.
        val bottom = addView.height - consumedY
        //滑动的是第一个view
        if (bottom > addViewHeight) {
            newConsumedY = addView.height - addViewHeight
            lp.height = addViewHeight
        } else if (bottom < addMinHeight) {
            newConsumedY = addView.height - addMinHeight
            lp.height = addMinHeight
        } else {
            newConsumedY = consumedY
            lp.height = bottom
        }
        // For that 440 height, alpha = 1 - 200/300 ≈ 0.33; it reaches 1 only at the minimum
        // height.
        val alpha = 1f - (lp.height - addMinHeight) / (addViewHeight.toFloat() - addMinHeight)
        modifyAdd(view, addView, alpha)
        addView.layoutParams = lp
        return newConsumedY
    }

    /**
     * Crossfades the two icons: at alpha 0 only ivSetting shows, at 1 only iv_small_search shows,
     * and in between both show at complementary alphas.
     */
    private fun modifyHead(view: View, alpha: Float) {
        val miniHead = view.findViewById<View>(R.id.iv_small_search)
        val head = view.findViewById<View>(R.id.ivSetting)
        if (alpha == 0f) {
            miniHead.visibility = View.GONE
        } else {
            miniHead.visibility = View.VISIBLE
        }
        if (alpha == 1f) {
            head.visibility = View.GONE
        } else {
            head.visibility = View.VISIBLE
        }

        miniHead.alpha = alpha
        head.alpha = 1 - alpha
    }

    private fun modifyAdd(view: View, addView: View, alpha: Float) {
        val add = addView.findViewById<View>(R.id.ivAdd)
        val lable = addView.findViewById<View>(R.id.tvAdd)
        val miniAdd = view.findViewById<View>(R.id.llSmallAdd)

        val lp = add.layoutParams as ViewGroup.MarginLayoutParams
        val lpLable = lable.layoutParams as ViewGroup.MarginLayoutParams
        // The icon shrinks from 60 dp at alpha 0 to 30 dp at alpha 1, and the label margin from 15
        // dp to 7.5 dp.
        val scale = 1f - alpha * 0.5f
        lp.height = (Utils.dip2px(60) * scale).toInt()
        lp.width = (Utils.dip2px(60) * scale).toInt()
        lpLable.setMargins(0, (Utils.dip2px(15) * scale).toInt(), 0, 0)
        add.layoutParams = lp
        lable.layoutParams = lpLable
        // The small add row appears only at full collapse.
        if (alpha == 1f) {
            miniAdd.visibility = View.VISIBLE
        } else {
            if (miniAdd.visibility == View.VISIBLE) {
                miniAdd.visibility = View.GONE
            }
        }

    }

    private fun scaleTitle(consumedY: Int) {
        val lp = title.layoutParams
        // The height shrinks by the consumed amount and grows when it is negative, as during
        // downward scrolls.
        lp.height = lp.height - consumedY
        title.layoutParams = lp
    }

    /**
     * Eases the RecyclerView's translationY from its value at creation back to 0, holding
     * isRunAnim true from construction until it arrives.
     */
    inner class ProgressAnimation(val recyclerView: RecyclerView) : Animation() {
        private var startProgress = 0f

        init {
            isRunAnim = true
            startProgress = recyclerView.translationY
        }

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            // Each run takes 260 ms with deceleration, so the return slows as it nears 0.
            duration = 260
            interpolator = DecelerateInterpolator()
        }

        public override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // The list's translationY is set directly instead of through the Transformation; it
            // reaches exactly 0 only when interpolatedTime is 1.
            recyclerView.translationY = startProgress + (0 - startProgress) * interpolatedTime
            if (recyclerView.translationY == 0f) {
                isRunAnim = false
            }
        }
    }

}
