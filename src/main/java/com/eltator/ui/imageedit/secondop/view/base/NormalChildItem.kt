/*
 * Base for list-cell views that are built by hand rather than by an adapter. init inflates
 * getLayoutId into the parent, then calls findViewById and then setOnListener, so the listeners
 * can use the views already looked up. Subclasses fill their views in the full bind. They may
 * override the partial updates bind(selected), bindFav and showFavGuide, which do nothing here.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class NormalChildItem<T> {

    /**
     * Both are set only by init; reading them earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var mContext: Context
    internal lateinit var normalChildView: View

    fun init(context: Context, parent: ViewGroup, addToParent: Boolean = true) {
        mContext = context
        normalChildView = LayoutInflater.from(context).inflate(getLayoutId(), parent, addToParent)
        findViewById()
        setOnListener()
        // The wrapped item is inflated into fl without being attached, then added at index 0 so it
        // sits beneath this cell's later children; fl must exist in the layout or the !! throws.
        if (this is FavChildItem) {
            val fl = fl!!
            normalChildItem.init(context, fl, false)
            fl.addView(normalChildItem.normalChildView, 0)
        }
    }

    internal abstract fun findViewById()

    abstract fun getLayoutId(): Int

    fun unbind() {}

    open fun setOnListener() {}

    abstract fun bind(
        item: T, selected: Boolean, favorite: Boolean, showGuide: Boolean, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
    )

    open fun bind(selected: Boolean) {}

    /**
     * 红心
     */
    open fun bindFav(favorite: Boolean) {}

    /**
     * 长按红心引导
     */
    open fun showFavGuide(showGuide: Boolean) {}

    /**
     * 创建收藏引导动画
     */
    fun createFavGuideCircleAnimation(circle: View?): ValueAnimator {
        val minScale = 0.8f
        val maxScale = 1f
        return ValueAnimator().apply {
            setFloatValues(0f, 1f)
            duration = 1000
            // Scale goes 0.8 to 1 and back each second; for example a fraction of 0.5 gives 0.9.
            // With REVERSE and 100 repeats it makes 101 passes, about 101 seconds.
            repeatCount = 100
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                val fraction = it.animatedValue as Float
                circle?.scaleX = minScale + fraction * (maxScale - minScale)
                circle?.scaleY = minScale + fraction * (maxScale - minScale)
            }
            // Stops the animation when the circle leaves the window, so it stops updating a
            // detached view.
            circle?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {}

                override fun onViewDetachedFromWindow(v: View?) {
                    if (isRunning) {
                        cancel()
                        removeAllUpdateListeners()
                    }
                }
            })
        }
    }
}
