/*
 * Draws the record button as a shape that morphs between a filled circle and two rounded pause
 * bars, driven by a progress value from 0 to 1. The toggle methods run a short decelerating
 * animation that writes progress and redraws on each frame. setState instead jumps straight to an
 * end state without animating. The isPausing flag tracks the target state and flips as soon as an
 * animation starts, so a second toggle reverses the direction mid-animation. The paint colour
 * selects the video or image style.
 */
package com.eltator.ui.videocamera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.eltator.util.DisplayUtil;

public class RecordBtn extends View {
    private static final int COLOR_VIDEO = Color.parseColor("#fb4b4e");
    private static final int COLOR_IMAGE = Color.parseColor("#bfffffff");
    private Paint mPaint;
    private ValueAnimator mAnimator;
    /**
     * A value of 1 gives the two-bar shape and 0 gives the circle; only the animators and setState
     * write it.
     */
    private float mProgress;
    /**
     * End sizes of the two-bar shape in pixels, converted from dp once in init: corner radius, bar
     * height, bar width and the gap between the bars.
     */
    private int mEndRadius;
    private int mEndHeight;
    private int mEndWidth;
    private int mEndDivider;
    private boolean isPausing;

    public interface OnRecordBtnClickListener {
        boolean onRecordBtnClick(View v);
    }

    public RecordBtn(Context context) {
        super(context);
        mPaint = new Paint();
        mProgress = 1.0F;
        isPausing = false;
        init();
    }

    public RecordBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mProgress = 1.0F;
        isPausing = false;
        init();
    }

    public RecordBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mProgress = 1.0F;
        isPausing = false;
        init();
    }

    private void init() {
        mEndRadius = DisplayUtil.dip2px(getContext(), 2);
        mEndDivider = DisplayUtil.dip2px(getContext(), 12);
        mEndWidth = DisplayUtil.dip2px(getContext(), 6);
        mEndHeight = DisplayUtil.dip2px(getContext(), 30);
        mPaint.setAntiAlias(true);
        mPaint.setColor(COLOR_VIDEO);
    }

    public void animateToPause() {
        // The guard turns a repeated call into a no-op, so the animation is not restarted while
        // already heading to the circle.
        if (isPausing) return;
        // A running animation is cancelled so that two animators never write progress at the same
        // time.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mAnimator = new ValueAnimator();
        mAnimator.setFloatValues(1.0F, 0.0F);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mProgress = value;
                invalidate();
            }
        });
        mAnimator.start();
        // Set right after start rather than when the animation ends, so isPausing reports the
        // target state while the shape is still moving.
        isPausing = true;
    }

    public void animateToStart() {
        if (!isPausing) return;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mAnimator = new ValueAnimator();
        mAnimator.setFloatValues(0.0F, 1.0F);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mProgress = value;
                invalidate();
            }
        });
        mAnimator.start();
        isPausing = false;
    }

    public void animateToggle() {
        if (isPausing) {
            animateToStart();
        } else {
            animateToPause();
        }
    }

    public boolean isPausing() {
        return isPausing;
    }

    // Morphs between a full circle (progress 0) and two rounded bars (progress 1).
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerRadius = getMeasuredWidth() / 2;
        int centerX = getMeasuredWidth() / 2;
        int barTop = (getMeasuredHeight() - mEndHeight) / 2;
        // Each value is interpolated linearly as start + (end - start) * progress. For a 100 px
        // square with end radius 4, gap 24, bar width 12 and height 60 at progress 0.5, the radius
        // is 50 + (4 - 50) * 0.5 = 27 and barTop is 20. The left bar then spans 13 to 69
        // horizontally and 10 to 90 vertically.
        int radius = (int) (centerRadius + (mEndRadius - centerRadius) * mProgress);
        // The final left edge of the left bar, one bar width left of the gap.
        int leftWidth = centerX - mEndDivider / 2 - mEndWidth;
        int leftLeft = (int) (0 + (leftWidth - 0) * mProgress);
        int leftRight = (int) (getMeasuredWidth() + (centerX - mEndDivider / 2 - getMeasuredWidth()) * mProgress);
        int leftTop = (int) (0 + (barTop - 0) * mProgress);
        int leftBottom = (int) (getMeasuredHeight() + ((barTop + mEndHeight - getMeasuredHeight()) * mProgress));
        RectF leftRec = new RectF(leftLeft, leftTop, leftRight, leftBottom);
        canvas.drawRoundRect(leftRec, radius, radius, mPaint);
        // The final left edge of the right bar, half the gap to the right of centre.
        int rightWidth = centerX + mEndDivider / 2;
        int rightLeft = (int) (0 + (rightWidth - 0) * mProgress);
        int rightRight = (int) (getMeasuredWidth() + ((centerX + mEndDivider / 2 + mEndWidth - getMeasuredWidth()) * mProgress));
        int rightTop = (int) (0 + (barTop - 0) * mProgress);
        int rightBottom = (int) (getMeasuredHeight() + ((barTop + mEndHeight - getMeasuredHeight()) * mProgress));
        RectF rightRec = new RectF(rightLeft, rightTop, rightRight, rightBottom);
        canvas.drawRoundRect(rightRec, radius, radius, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square whose side equals the measured height, so the circle radius taken from
        // the width fits the view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }

    /**
     * Jumps directly to an end shape without animating.
     */
    public void setState(boolean isPausing) {
        if (isPausing) {
            mProgress = 0.0F;
        } else {
            mProgress = 1.0F;
        }
        this.isPausing = isPausing;
        invalidate();
    }

    /**
     * Changes only the colour; the shape and pause state stay as they are.
     */
    public void setType(boolean isVideo) {
        if (isVideo) {
            mPaint.setColor(COLOR_VIDEO);
        } else {
            mPaint.setColor(COLOR_IMAGE);
        }
        invalidate();
    }
}
