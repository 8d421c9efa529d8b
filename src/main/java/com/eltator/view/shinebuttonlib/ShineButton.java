/*
 * Draws a one-shot burst of rays. showAnim restarts a 600 ms decelerating animator, and each of
 * its updates stores the animated value in mProgress and invalidates the view. onDraw then turns
 * that one number into ray length, ray position and fade, so the animator and onDraw share
 * mProgress as their only moving state.
 */
package com.eltator.view.shinebuttonlib;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The burst drawn when a like is given: rays grow out from the centre and fade. Listeners hear
 * the start and end of each burst.
 */
public class ShineButton extends View {

    /**
     * The rays are spread evenly around the circle, 360 / 8 = 45 degrees apart.
     */
    private static final int RAYS = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its 0-to-1 value drives every frame, and addListener attaches callers' listeners to this
     * same animator.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Progress of the current burst; both 0 and 1 leave the view blank.
     */
    private float mProgress;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FF4D6A"));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mAnimator.setDuration(600);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mProgress = (Float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void addListener(Animator.AnimatorListener listener) {
        mAnimator.addListener(listener);
    }

    public void showAnim() {
        // Cancelling first makes a second tap replay the burst from zero instead of being ignored
        // while one is still running.
        mAnimator.cancel();
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the open interval draws, so the idle view (progress 0) and the finished burst
        // (progress 1) show nothing.
        if (mProgress <= 0f || mProgress >= 1f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A 120 x 80 view gives cx 60, cy 40 and max 40, which keeps the rays inside the shorter
        // side.
        float max = Math.min(cx, cy);
        // At progress 0.5 with max 40, inner is 12 and outer is 26, so each ray runs from 12 to 26
        // away from the centre. The alpha is 127.
        float inner = max * mProgress * 0.6f;
        float outer = max * (0.3f + mProgress * 0.7f);
        mPaint.setStrokeWidth(max / 12f);
        mPaint.setAlpha((int) (255 * (1f - mProgress)));
        for (int i = 0; i < RAYS; i++) {
            // Ray i sits at i * 45 degrees, starting on the positive x axis; with y pointing down
            // on screen the angles turn clockwise.
            double angle = 2 * Math.PI * i / RAYS;
            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);
            canvas.drawLine(cx + dx * inner, cy + dy * inner, cx + dx * outer, cy + dy * outer, mPaint);
        }
    }
}
