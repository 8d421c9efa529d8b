/*
 * A RecyclerView row that inflates item_column_fav_child and hands its content to a
 * NormalChildItem: init() runs once with the root group, and the bind, bindFav, showFavGuide and
 * unbind calls later pass through to it. The holder takes every touch itself. Down posts a delayed
 * long-press check and shrinks the row, up performs a click unless the long press already fired,
 * and cancel drops the pending check. Up and cancel both scale the row back to 1. The onTouch
 * handler, CheckForLongPress and startScaleAnim share the isLongClick flag and the mScaleAnimator
 * field.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.util.ComboKiller

class RowViewHolder constructor(
    parent: ViewGroup,
    val normalChildItem: NormalChildItem<Any>,
    private val onItemSelectedListener: OnItemSelectedListener? = null
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.item_column_fav_child, parent, false)
),
    View.OnTouchListener {
    /**
     * This container is handed to normalChildItem.init, which builds the row's content inside it.
     */
    private val root = itemView.findViewById<ViewGroup>(R.id.root)
    /**
     * Stored on every bind, even a null one, so that a click reports the most recently bound item.
     */
    private var item: Any? = null
    private val mLongPressThreshold: Int //滑动手势长按起效时间

    init {
        try {
            // Any init failure is printed and swallowed, so the holder still gets its touch and
            // click handling.
            normalChildItem.init(itemView.context, root)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        itemView.setOnTouchListener(this)
        // Reached through performClick on ACTION_UP. The index argument is always 0 and the flag
        // is always false, and the last argument tells the listener whether the row uses a
        // FavChildItem.
        ComboKiller.bindClickListener(itemView, View.OnClickListener {
            onItemSelectedListener?.onItemSelected(item, 0, adapterPosition, false, normalChildItem is FavChildItem)
        })
        // The timeout is capped at 500 ms: a system timeout of 400 stays 400, and one of 600
        // becomes 500.
        mLongPressThreshold = Math.min(500, ViewConfiguration.getLongPressTimeout())
    }

    fun bind(item: Any?, selected: Boolean = false, favorite: Boolean = false, guide: Boolean = false) {
        this.item = item
        // The item has already been stored by this point; only the delegate bind is skipped when
        // there is no item or the Activity is destroyed.
        if(item == null || itemView.context == null || (itemView.context is Activity  && (itemView.context as Activity).isDestroyed)) {
            return
        }
        normalChildItem.bind(item, selected, favorite, guide, this)
    }

    fun bind(selected: Boolean) {
        normalChildItem.bind(selected)
    }

    fun bindFav(favorite: Boolean) {
        normalChildItem.bindFav(favorite)
    }

    /**
     * Set true by CheckForLongPress.run when performLongClick succeeds; ACTION_UP reads it to
     * suppress the click.
     */
    private var isLongClick = false

    /**
     * 处理长按
     */
    private var mPendingCheckForLongPress: CheckForLongPress? = null

    /**
     * 滑动按压效果动画
     */
    private val SMALLEST_SCALE = 0.9f
    /**
     * Time for the full range from 1 down to SMALLEST_SCALE; shorter ranges get a proportional
     * share.
     */
    private val WHOLE_ANIM_DURATION = 200L
    private var mScaleAnimator: AnimatorSet? = null
    /**
     * Always returns true, consuming every event. ACTION_MOVE is ignored, so moving the finger
     * neither cancels the press nor the long-press check.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isLongClick = false
                checkForLongClick()
                startScaleAnim(SMALLEST_SCALE)

            }
            MotionEvent.ACTION_UP -> {
                if (!isLongClick) {
                    itemView.performClick()
                    removeLongPressCallback()
                }
                startScaleAnim(1f)

            }
            MotionEvent.ACTION_CANCEL -> {
                removeLongPressCallback()
                startScaleAnim(1f)

            }
        }
        return true
    }

    /**
     * The same runnable is reused for every press and only created on the first one.
     */
    private fun checkForLongClick() {
        isLongClick = false
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = CheckForLongPress()
        }
        mPendingCheckForLongPress?.rememberWindowAttachCount()
        mPendingCheckForLongPress?.rememberPressedState()
        itemView.postDelayed(mPendingCheckForLongPress, mLongPressThreshold.toLong()) //延迟长按阈值后执行长按检测
    }


    /**
     * Fires a long click only if the pressed state matches the state seen when it was posted and
     * the view is still attached. On success it stops the parent from intercepting the rest of the
     * gesture.
     */
    inner class CheckForLongPress : Runnable {
        private var mOriginalWindowAttachCount = 0
        private var mOriginalPressedState = false
        fun rememberWindowAttachCount() {
        }

        fun rememberPressedState() {
            mOriginalPressedState = itemView.isPressed
        }

        override fun run() {
            if (mOriginalPressedState == itemView.isPressed && itemView.parent != null) {
                if (itemView.performLongClick()) {
                    isLongClick = true
                    itemView.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
    }


    /**
     * Without this, a press that was released or cancelled early would still trigger a long click
     * once the delay ran out.
     */
    private fun removeLongPressCallback() {
        mPendingCheckForLongPress?.let {
            itemView.removeCallbacks(mPendingCheckForLongPress)
        }
    }

    fun showFavGuide(show: Boolean) {
        normalChildItem.showFavGuide(show)
    }

    fun unbind() {
        normalChildItem.unbind()
    }

    /**
     * Cancels any running animation and starts from the current scale, so a reversed press
     * continues smoothly. The old animator's listener clears the field before the new one is
     * assigned.
     */
    private fun startScaleAnim(scale: Float) {

        mScaleAnimator?.cancel()
        mScaleAnimator = AnimatorSet().also {
            it.playTogether(
                ObjectAnimator.ofFloat(itemView, "scaleX", itemView.scaleX, scale),
                ObjectAnimator.ofFloat(itemView, "scaleY", itemView.scaleY, scale)
            )
        }
        mScaleAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                mScaleAnimator = null
            }

            override fun onAnimationEnd(animation: Animator) {
                mScaleAnimator = null
            }
        })

        // From 1 to 0.9 this gives 0.1 / 0.1 × 200 = 200 ms; from 0.95 back to 1 it gives 100 ms.
        val duration =
            (Math.abs(itemView.scaleX - scale) / (1 - SMALLEST_SCALE) * WHOLE_ANIM_DURATION).toLong()
        mScaleAnimator?.setDuration(duration)
        mScaleAnimator?.start()
    }
}
