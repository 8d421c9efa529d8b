/*
 * Draws a placeholder grid of rounded rectangles in two columns, sized from the view width and the
 * HEIGHTS ratios, and fades their alpha between 255 and 120 with a repeating ValueAnimator while
 * animateImage runs. The paint is shared state: setSplash changes its colour and the animator its
 * alpha, each followed by a redraw. The animator is cancelled and dropped when the view is set not
 * VISIBLE or detached, so a later animateImage starts a fresh one.
 */
package com.eltator.view.fakeload;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The feed's skeleton shown until the first page arrives: two columns of grey cards of differing
 * heights that pulse while animateImage runs. On the splash the cards are lighter.
 */
public class FakeLoadingView extends View {

    private static final float[] HEIGHTS = {1.3f, 1f, 0.8f, 1.25f, 1.1f, 0.9f};
    private static final int FEED_COLOR = Color.parseColor("#EEEEEE");
    private static final int SPLASH_COLOR = Color.parseColor("#F7F7F7");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;

    public FakeLoadingView(Context context) {
        this(context, null);
    }

    public FakeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(SPLASH_COLOR);
    }

    public void setSplash(boolean splash) {
        mPaint.setColor(splash ? SPLASH_COLOR : FEED_COLOR);
        invalidate();
    }

    /** Pulses the cards until the view is hidden or detached. */
    public void animateImage() {
        // A running animator is kept, so calling again does not stack animators.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(255, 120);
        mAnimator.setDuration(800);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mPaint.setAlpha((Integer) animation.getAnimatedValue());
            invalidate();
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            stopAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 10 * getResources().getDisplayMetrics().density;
        // Three gaps (left, middle, right) share the width with two columns; at density 2 and
        // width 720 the gap is 20 and each column 330.
        float columnWidth = (getWidth() - gap * 3) / 2f;
        float radius = gap / 2;
        for (int column = 0; column < 2; column++) {
            float left = gap + column * (columnWidth + gap);
            float top = gap;
            for (int i = column; i < HEIGHTS.length && top < getHeight(); i += 2) {
                // Column 0 takes ratios 0, 2, 4 and column 1 takes 2, 4, 0 (index plus column), so
                // the columns start with different card heights.
                float height = columnWidth * HEIGHTS[(i + column) % HEIGHTS.length];
                mRect.set(left, top, left + columnWidth, top + height);
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
                top += height + gap;
            }
        }
    }
}
