/*
 * Touch listener that makes a view grow on press and spring back on release, and reports a click
 * once the release animation ends. A press starts only if more than TIME_GAP ms have passed since
 * the last accepted ACTION_DOWN. The press records the view's screen bounds; moving outside them,
 * or a cancel, plays the same spring-back without a click. bind must run before touches arrive,
 * because the animations use mAnchor.
 */
package com.eltator.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper for buttons.
 *
 */
public class WorkspaceTouchEventListener implements View.OnTouchListener {

    private static final int ANIMATION_DURATION = 100;

    private Rect mRect;
    private View mAnchor;
    private View.OnClickListener mListener;
    /**
     * True only between an accepted ACTION_DOWN and the first UP, CANCEL or move-out. While false, MOVE
     * and UP are consumed and ignored.
     */
    private AtomicBoolean mTouchEventLegal = new AtomicBoolean(false);
    /**
     * Time of the last accepted ACTION_DOWN, not of the last click. A press at t=0 is accepted,
     * one at t=1500 is ignored, and one at t=2001 is accepted again.
     */
    private long mLastClickTime = 0;
    public static final int TIME_GAP = 2000;

    public void bind(View anchor, View.OnClickListener listener) {
        anchor.setOnTouchListener(this);
        mListener = listener;
        mAnchor = anchor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                long now = System.currentTimeMillis();
                //防止快速点击
                if (now - mLastClickTime > TIME_GAP) {
                    mLastClickTime = System.currentTimeMillis();
                    mTouchEventLegal.set(true);
                    // The bounds are captured again on every accepted press, so hit tests follow
                    // the view if it moves.
                    if (mRect == null) {
                        mRect = new Rect();
                    }
                    v.getGlobalVisibleRect(mRect);
                    scaleToBig();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mTouchEventLegal.get()) {
                    // Because the press was rejected or has already ended, this UP is swallowed
                    // without an animation or click.
                    return true;
                }

                mTouchEventLegal.set(false);
                // If the finger lifts outside the recorded bounds, the animation still plays but
                // illegal is true, so no click fires.
                boolean move = checkIfMoveOut(event);
                reverse(move);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mTouchEventLegal.get()) {
                    return true;
                }
                if (checkIfMoveOut(event)) {
                    mTouchEventLegal.set(false);
                    reverse(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchEventLegal.get()) {
                    mTouchEventLegal.set(false);
                    reverse(true);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so the view's own touch handling never sees the gesture.
        return true;
    }

    private boolean checkIfMoveOut(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // With no recorded bounds the touch counts as outside, so no click can fire.
        if (mRect == null) {
            return true;
        }
        // Raw screen coordinates are compared with the global visible rect. Points exactly on an
        // edge count as inside.
        return mRect.left > x || mRect.right < x || mRect.top > y || mRect.bottom < y;
    }

    private void reverse(final boolean illegal) {
        ValueAnimator animator;
        float scale = mAnchor.getScaleX();
        // If the grow animation has not reached 1.1, the spring-back first rises to 1.1 and then
        // falls. For example, a scale of 1.05 animates 1.05 → 1.1 → 1 within the 100 ms.
        if (scale < 1.1f) {
            animator = ValueAnimator.ofFloat(scale, 1.1f, 1f);
        } else {
            animator = ValueAnimator.ofFloat(scale, 1f);
        }
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mAnchor.setScaleX(value);
                mAnchor.setScaleY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The click fires only after the shrink finishes, and only for a legal release.
                if (!illegal && mListener != null) {
                    mListener.onClick(mAnchor);
                }
            }
        });
        animator.start();
    }

    private void scaleToBig() {
        mAnchor.animate().scaleX(1.1f).scaleY(1.1f).setDuration(ANIMATION_DURATION).start();
    }
}
