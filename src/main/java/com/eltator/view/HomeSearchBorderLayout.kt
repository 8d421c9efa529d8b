/*
 * Draws a pill-shaped border behind the layout's children: a white fill with a thin gray outline,
 * a red stroke that grows from the top centre down both sides at once, and then a fading red
 * outline pulse. onLayout builds the paths once, from the first non-zero height. onDraw stretches
 * them vertically by height / heightDefault. Two ValueAnimators form a loop through their end
 * listeners: borderAnim moves the red segment's bounds, then starts borderAnim2, which shrinks and
 * fades the pulse and then restarts borderAnim. startAnim creates and starts the loop, and
 * stopAnim detaches the listeners, cancels both animators and clears the drawing state.
 */
package com.eltator.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

import com.telmetor.baseframework.utils.Utils

class HomeSearchBorderLayout : LinearLayout {

    private val TAG = this.javaClass.simpleName

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    private lateinit var mContext: Context
    val mPaint = Paint()
    private var isFirstLayout = true
    /**
     * Starts at 1 so the scale in onDraw never divides by zero before the first layout replaces
     * it.
     */
    private var heightDefault = 1

    var scaleMatrix = Matrix()

    private val strokeWidth = Utils.dip2px(0.5f).toFloat()
    private val strokeWidthBold = Utils.dip2px(1f).toFloat()

    /**
     * Fraction of borderAnim's progress at which the tail of the red segment starts to move.
     */
    private var animPathLengthRatio = 0.8f
    private val animDuration = 1800L
    private var animStartPosition = 0f
    private var animEndPosition = 0f
    private var animPercent: Float = 0f
    private var animPercent2: Float = 0f
    private var animStrokeWidth: Float = 0f

    /**
     * Length of pathRight at first layout, in unscaled units; animStartPosition and
     * animEndPosition use this unit and are converted in onDraw.
     */
    var pathLength: Float = 0f

    private val rect = RectF()
    private lateinit var pathMeasure: PathMeasure

    val pathBorderGray = Path()
    val pathBorderAnim = Path()
    val pathLeft = Path()
    val pathRight = Path()
    val pathLeftAnim = Path()
    val pathRightAnim = Path()

    private val colorGray = Color.parseColor("#33000000")
    private val colorRed = Color.parseColor("#FF3366")

    private var borderAnim: ValueAnimator? = null
    private var borderAnim2: ValueAnimator? = null
    val pathBorderGrayDst = Path()
    private val pathBorderAnimDst = Path()
    private val pathLeftDst = Path()
    private val pathRightDst = Path()

    private fun init() {
        // LinearLayout skips onDraw by default, so without this the border would never be painted.
        this.setWillNotDraw(false)
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        pathMeasure = PathMeasure()
    }

    private fun initAnim() {
        if (borderAnim == null) {
            // Runs for a third of animDuration; the 3000 ms start delay applies to every start,
            // including the restart from borderAnim2's end, so each loop pauses before the segment
            // moves.
            borderAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration / 3)
            borderAnim?.startDelay = 3000
            borderAnim?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    animPercent = animation?.animatedValue as Float
                    // the tail of the segment starts to follow once the head has passed animPathLengthRatio
                    animStartPosition = if (animPercent < animPathLengthRatio) {
                        0f
                    } else {
                        // This equals pathLength * (p - 0.8) / 0.2: with pathLength 100 and p 0.9
                        // the tail is at 50 while the head is at 90, and at p 1 both reach 100 so
                        // the segment shrinks to nothing.
                        pathLength * -(animPercent - animPathLengthRatio) / (animPathLengthRatio - 1)
                    }
                    animEndPosition = animPercent * pathLength
                    invalidate()
                }
            })
        }

        if (borderAnim2 == null) {
            borderAnim2 = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration)
            borderAnim2?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    animPercent2 = animation?.animatedValue as Float
                    // Width falls linearly from strokeWidth + strokeWidthBold at the start to 0 at
                    // the end, while the alpha in onDraw fades in step.
                    animStrokeWidth = (strokeWidth + strokeWidthBold) * (1 - animPercent2)
                    invalidate()
                }
            })
        }

        borderAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Zeroing the bounds hides the side segments before the pulse starts.
            override fun onAnimationEnd(animation: Animator) {
                animStartPosition = 0f
                animEndPosition = 0f
                borderAnim2?.start()
            }

            override fun onAnimationCancel(animation: Animator) {
                animStartPosition = 0f
                animEndPosition = 0f
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
        borderAnim2?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Restarting borderAnim here closes the loop, which runs until stopAnim removes these
            // listeners.
            override fun onAnimationEnd(animation: Animator) {
                animStrokeWidth = 0f
                borderAnim?.start()
            }

            override fun onAnimationCancel(animation: Animator) {
                animStrokeWidth = 0f
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //根据height变化缩放边框
        scaleMatrix.setScale(1f, this.height.toFloat() / heightDefault, rect.centerX(), 0f)
        // Only y is scaled, about y = 0: with heightDefault 100 and a height of 150, every y is
        // multiplied by 1.5 so the outline reaches the new bottom.
        pathBorderGray.transform(scaleMatrix, pathBorderGrayDst)
        // Fill comes first so the gray stroke drawn next sits on top of it.
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.parseColor("#FFFFFFFF")
        canvas.drawPath(pathBorderGrayDst, mPaint)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = strokeWidth
        mPaint.color = colorGray
        canvas.drawPath(pathBorderGrayDst, mPaint)
        // Only borderAnim2 sets a positive width; its end and cancel callbacks reset it to 0,
        // which stops the pulse being drawn.
        if (animStrokeWidth > 0) {
            mPaint.strokeWidth = animStrokeWidth
            mPaint.color = colorRed
            // Alpha goes from 255 down to 0 as animPercent2 rises, and it must be set after the
            // colour because setting a colour replaces the alpha.
            mPaint.alpha = (255 * (1 - animPercent2)).toInt()
            pathBorderAnim.transform(scaleMatrix, pathBorderAnimDst)
            canvas.drawPath(pathBorderAnimDst, mPaint)
        }
        // Setting the colour again also restores full opacity after the pulse's fade.
        mPaint.color = colorRed
        pathLeft.transform(scaleMatrix, pathLeftDst)
        pathMeasure.setPath(pathLeftDst, false)
        // Converts animator positions from unscaled units to the scaled path: with pathLength 200
        // and a scaled length of 260 the ratio is 1.3, so an end position of 100 becomes 130; it
        // falls back to 1 before the first layout.
        val lengthRatio = if (pathLength > 0) pathMeasure.length / pathLength else 1f
        pathLeftAnim.reset()
        // getSegment appends to its destination, hence the reset above; the ratio measured on the
        // left path is reused for the right one.
        pathMeasure.getSegment(animStartPosition * lengthRatio, animEndPosition * lengthRatio, pathLeftAnim, true)
        canvas.drawPath(pathLeftAnim, mPaint)
        pathRight.transform(scaleMatrix, pathRightDst)
        pathMeasure.setPath(pathRightDst, false)
        pathRightAnim.reset()
        pathMeasure.getSegment(animStartPosition * lengthRatio, animEndPosition * lengthRatio, pathRightAnim, true)
        canvas.drawPath(pathRightAnim, mPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Paths are built from the first non-zero-height layout's size only; later height changes
        // rely on the scale in onDraw, and width changes are not followed.
        if (isFirstLayout && this.height > 0) {
            heightDefault = this.height

            pathBorderGray.reset()
            // Insetting by the bold width keeps the thickest stroke inside the view bounds.
            rect.top = strokeWidthBold
            rect.left = strokeWidthBold
            rect.right = this.width - strokeWidthBold
            rect.bottom = this.height - strokeWidthBold
            pathBorderGray.addRoundRect(rect, this.height.toFloat(), this.height.toFloat(), Path.Direction.CW)

            // Same shape as the gray border, kept separately for the red pulse.
            pathBorderAnim.reset()
            pathBorderAnim.addRoundRect(rect, this.height.toFloat(), this.height.toFloat(), Path.Direction.CW)

            pathLeft.reset()
            // Runs from the top centre leftward, then arcs 180 degrees counter-clockwise from the
            // top of the left end circle to its bottom, then returns to the bottom centre.
            pathLeft.moveTo(this.width / 2.0f, strokeWidthBold)
            pathLeft.lineTo(this.width / 2.0f - this.height / 2.0f - strokeWidthBold, strokeWidthBold)
            // This local shadows the field, so the field keeps the border bounds used as the scale
            // pivot in onDraw.
            val rect = RectF()
            rect.top = strokeWidthBold
            rect.left = strokeWidthBold
            rect.right = this.height - strokeWidthBold
            rect.bottom = this.height - strokeWidthBold
            pathLeft.arcTo(rect, 270f, -180f)
            pathLeft.lineTo(this.width / 2.0f, this.height.toFloat())

            pathRight.reset()
            // Mirrors pathLeft on the right side, with the arc swept clockwise.
            pathRight.moveTo(this.width / 2.0f, strokeWidthBold)
            pathRight.lineTo(this.width - this.height / 2.0f - strokeWidthBold, strokeWidthBold)
            val rect2 = RectF()
            rect2.left = (this.width - this.height).toFloat() - strokeWidthBold
            rect2.top = strokeWidthBold
            rect2.right = this.width - strokeWidthBold
            rect2.bottom = this.height - strokeWidthBold
            pathRight.arcTo(rect2, 270f, 180f)
            pathRight.lineTo(this.width / 2.0f, this.height.toFloat())

            // Measured on the unscaled right path; both sides use this value as their unit.
            pathMeasure.setPath(pathRight, false)
            pathLength = pathMeasure.getLength()

            // Clearing the flag stops later layouts from rebuilding the paths or changing
            // heightDefault.
            isFirstLayout = false
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun startAnim() {
        // Creating the animators is deferred to here, and the first visible movement comes after
        // borderAnim's start delay.
        initAnim()
        borderAnim?.start()
        this.invalidate()
    }

    fun stopAnim() {
        // Clearing listeners lets the next startAnim attach a single fresh pair, and clearing them
        // before cancel() keeps the end callbacks from chaining into the other animator.
        borderAnim?.removeAllListeners()
        borderAnim2?.removeAllListeners()
        borderAnim?.cancel()
        borderAnim2?.cancel()
        // Cancel no longer resets these values once the listeners are gone, so they are cleared
        // here, and the redraw then shows only the gray border.
        animStartPosition = 0f
        animEndPosition = 0f
        animStrokeWidth = 0f
        invalidate()
    }

    /**
     * Height captured at the first layout with a non-zero height, the base for the vertical scale.
     */
    fun getHeightDefault(): Int {
        return heightDefault
    }
}
