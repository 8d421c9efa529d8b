/*
 * Draws a horizontal slider for an integer value between a minimum and a maximum. It shows a grey
 * full-width track, a theme-coloured segment from the position of value 0 to the current position,
 * a narrow pill-shaped knob, and the rounded value printed above the knob. Pressing the knob and
 * dragging changes the value on every move and notifies with byAnimation false. A short tap on the
 * track instead animates the value to the tapped spot, and the listener is notified with
 * byAnimation true once the animation ends. The line geometry is recomputed from padding, extra
 * padding, knob radius and text height whenever the size or the extra padding changes.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.ui.imageedit.util.AnimationUtil;
import com.eltator.ui.imageedit.util.MathUtil;

public class AdjustProgressBar extends View {
    public interface OnValueChangeListener {
        public void onValueChanged(int value, boolean byAnimation);
    }
    private Paint mLinePaint;
    private Paint mBallTextPaint;
    private float mBallRadius;
    private float mTextPadding;

    private float mLineLeft;
    private float mLineRight;
    private float mLineY;
    /**
     * Kept as a float so drags and animations move smoothly. The display and the listener both see
     * it rounded through currentValueInt.
     */
    private float mCurrentValue;

    private float mExtPaddingLeft; // 仅仅是View本身的扩展Padding
    private float mExtPaddingRight;

    private int mThemeColor;

    private int mSecondColor;

    private int mMinValue;
    private int mMaxValue;

    private OnValueChangeListener mValueChangeListener;

    /**
     * Shared by the tap animation and the setValues animator set. It posts to the UI thread, so
     * the listener receives the final rounded value with byAnimation true.
     */
    private Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
        private void notifyAfterAnimation() {
            notifyValueChange(true);
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            VersaExecutor.uiThread().execute(() -> notifyAfterAnimation());
        }
    };

    private float mStartX;
    private float mStartY;

    /**
     * Set on ACTION_DOWN only when the press lands on the knob. It decides whether ACTION_MOVE
     * changes the value and whether ACTION_UP is handled as a tap or as the end of a drag.
     */
    private boolean isDragBall = false;

    public AdjustProgressBar(Context context) {
        this(context, null);
    }

    public AdjustProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBallRadius = Utils.dip2px(12);
        mTextPadding = Utils.dip2px(2);
        mThemeColor = getContext().getResources().getColor(R.color.theme);
        mSecondColor = Color.parseColor("#80CCCCCC");

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(Utils.dip2px(2));

        mBallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBallTextPaint.setStyle(Paint.Style.FILL);
        mBallTextPaint.setColor(mThemeColor);
        mBallTextPaint.setTextSize(Utils.sp2px(10));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawAreaChanged();
    }

    private void drawAreaChanged() {
        // Both ends are inset by the knob radius, so the knob stays inside the view at the minimum
        // and maximum values.
        mLineLeft = getPaddingLeft() + mExtPaddingLeft + mBallRadius;
        // The line sits one text height, the text padding and one knob radius below the top, which
        // leaves room for the value label above the knob.
        mLineY = mBallRadius + mTextPadding + Math.abs(mBallTextPaint.ascent() - mBallTextPaint.descent());
        mLineRight = getWidth() - (getPaddingRight() + mExtPaddingRight) - mBallRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bounds at zero count as the unset state, the same test setValues uses, so nothing
        // is drawn.
        if (mMinValue == 0 && mMaxValue == 0) {
            return;
        }
        mLinePaint.setColor(mSecondColor);
        canvas.drawLine(mLineLeft, mLineY, mLineRight, mLineY, mLinePaint);

        float currentX = currentX();
        mLinePaint.setColor(mThemeColor);
        // The highlighted segment starts at value 0, not at the left end. With a range of
        // -100..100 and a value of 50 it runs from the middle to the three-quarter point. With a
        // negative value it extends to the left.
        float zeroX = zeroX();
        canvas.drawLine(zeroX, mLineY, currentX, mLineY, mLinePaint);

        // draw round rect ball
        RectF ball = new RectF(currentX - mBallRadius / 4, mLineY - mBallRadius, currentX + mBallRadius / 4, mLineY + mBallRadius);
        // The knob is r/2 wide and 2r tall, where r is mBallRadius, and it is centred on the
        // current position.
        canvas.drawRoundRect(ball, mBallRadius, mBallRadius, mBallTextPaint);

        // draw value text
        String valueText = String.valueOf(currentValueInt());
        // The text is centred on the knob. Its baseline is placed so that the descent ends
        // mTextPadding above the knob's top.
        canvas.drawText(valueText, currentX - mBallTextPaint.measureText(valueText) / 2, (mLineY - mBallRadius) - mTextPadding - mBallTextPaint.descent(), mBallTextPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = getSuggestedMinimumWidth();
        // The height is twice the line's Y offset, which puts the line in the vertical middle. The
        // height spec is ignored, and only the width follows getDefaultSize.
        int minHeight = (int) ((mBallRadius + mTextPadding + Math.abs(mBallTextPaint.ascent() - mBallTextPaint.descent())) * 2);
        setMeasuredDimension(getDefaultSize(minWidth, widthMeasureSpec), minHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        float x = ev.getX();
        float y = ev.getY();
        boolean inLineX = (x >= mLineLeft && x < mLineRight);
        // A press counts as on the track when it falls within one knob radius above or below the
        // line.
        boolean inLineY = (y > mLineY - mBallRadius && y < mLineY + mBallRadius);
        boolean inLine = inLineX && inLineY;         // 是否点在线段上
        float currentX = currentX();
        // The knob hit test uses a circle of radius mBallRadius around the knob centre, which is
        // wider than the drawn knob.
        boolean inBall = MathUtil.distance(currentX, mLineY, x, y) < mBallRadius; // 是否点在小球上

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (inLine || inBall) {
                mStartX = x;
                mStartY = y;
                isDragBall = inBall; // 如果点在小球上，直接开始拖动
            } else {
                // Returning false on ACTION_DOWN means the rest of this gesture is not delivered
                // to the view.
                return false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isDragBall) {
                // x is clamped to the line first, so the value never leaves the range min..max.
                mCurrentValue = xToValue(limitXRange(x));
                notifyValueChange(false);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // ACTION_CANCEL takes the same path as ACTION_UP. A press that started on the track
            // and ended within one knob radius of where it started counts as a tap.
            if (!isDragBall && MathUtil.distance(mStartX, mStartY, x, y) < (mBallRadius)) {  // 如果未拖动小球，且未超出半径范围，则播放动画
                float curValueTo = xToValue(limitXRange(x));
                // ObjectAnimator reaches setCurrentValue by its property name. The @Keep
                // annotation keeps that setter from being renamed or removed by shrinking.
                Animator valueAnimator = ObjectAnimator.ofFloat(this, "currentValue", mCurrentValue, curValueTo);
                valueAnimator.setDuration(300);
                valueAnimator.addListener(mAnimatorListener);
                valueAnimator.start();
            } else if (isDragBall) {        // 拖动小球之后，直接设置当前值
                // The flag is cleared so the next gesture starts undragged.
                isDragBall = false;
                notifyValueChange(true);
            }
            break;
        default:
            return super.onTouchEvent(ev);
        }

        return true;
    }

    private void notifyValueChange(boolean byAnimation) {
        if (mValueChangeListener != null) {
            int value = currentValueInt();
            mValueChangeListener.onValueChanged(value, byAnimation);
        }
    }

    /**
     * the current value rounded to an int
     */
    public int currentValueInt() {
        return Math.round(mCurrentValue);
    }

    private float zeroX() {
        // Gives the fraction of the line where value 0 falls. For min -100 and max 100 it is (0 +
        // 100) / 200 = 0.5.
        float zeroRatio = (0.0f - mMinValue) / (mMaxValue - mMinValue);
        return mLineLeft + (mLineRight - mLineLeft) * zeroRatio;
    }

    private float currentX() {
        // This is a linear map from value to pixels. With min -100, max 100 and the line spanning
        // 0..200, a value of 50 gives ratio 0.75 and x = 150.
        float ratio = (mCurrentValue - mMinValue) / (mMaxValue - mMinValue);
        return mLineLeft + (mLineRight - mLineLeft) * ratio;
    }

    private float xToValue(float x) {
        // This is the inverse of currentX. On the line above, x = 150 maps back to 50.
        float ratio = (x - mLineLeft) / (mLineRight - mLineLeft);
        return mMinValue + (mMaxValue - mMinValue) * ratio;
    }

    private float limitXRange(float x) {
        if (x < mLineLeft) {
            return mLineLeft;
        } else if (x > mLineRight) {
            return mLineRight;
        } else {
            return x;
        }
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    @Keep
    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
        invalidate();
    }

    public int getMinValue() {
        return mMinValue;
    }

    @Keep
    public void setMinValue(int minValue) {
        this.mMinValue = minValue;
        invalidate();
    }

    @Keep
    public void setCurrentValue(float currentValue) {
        this.mCurrentValue = currentValue;
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.mValueChangeListener = valueChangeListener;
    }

    /**
     * Sets the values directly without animating and without notifying the listener.
     */
    public void setValuesNoanim(int minvalue, int maxvalue, int curvalue) {
        this.mMinValue = minvalue;
        this.mMaxValue = maxvalue;
        this.mCurrentValue = curvalue;
        invalidate();
    }

    public void setValues(int minvalue, int maxvalue, int curvalue) {
        // When nothing differs this is a no-op, which also avoids starting an animation that does
        // nothing.
        if (mMinValue == minvalue && mMaxValue == maxvalue && mCurrentValue == curvalue) {
            return;
        }
        // A view still in the unset state has drawn nothing, so it jumps straight to the new
        // values rather than animating from 0.
        boolean shouldChangeWithAnim = !(mMinValue == 0 && mMaxValue == 0);
        if (shouldChangeWithAnim) {
            ObjectAnimator minValueAnimator = ObjectAnimator.ofInt(this, "minValue", mMinValue, minvalue);
            ObjectAnimator maxValueAnimator = ObjectAnimator.ofInt(this, "maxValue", mMaxValue, maxvalue);
            ObjectAnimator currentValueAnimator = ObjectAnimator.ofFloat(this, "currentValue", mCurrentValue, curvalue);
            // Minimum, maximum and current value animate together over 300 ms. The listener is
            // notified once at the end.
            Animator animatorSet = AnimationUtil.makePlayTogetherAnimatorSet(minValueAnimator, maxValueAnimator, currentValueAnimator);
            animatorSet.setDuration(300).setInterpolator(AnimationUtil.DEFAULT_INTERPOLATOR);
            animatorSet.addListener(mAnimatorListener);
            animatorSet.start();
        } else {
            this.mMinValue = minvalue;
            this.mMaxValue = maxvalue;
            this.mCurrentValue = curvalue;
            invalidate();
        }
    }

    @Keep
    public void setExtPaddingLeft(float extPaddingLeft) {
        this.mExtPaddingLeft = extPaddingLeft;
        // The line endpoints depend on the extra padding, so the geometry is recomputed before
        // redrawing.
        drawAreaChanged();
        invalidate();
    }

    @Keep
    public void setExtPaddingRight(float extPaddingRight) {
        this.mExtPaddingRight = extPaddingRight;
        drawAreaChanged();
        invalidate();
    }

    public void setTextSize(int spSize) {
        mBallTextPaint.setTextSize(Utils.sp2px(spSize));
        invalidate();
    }
}
