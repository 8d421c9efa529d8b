/*
 * Static helpers for view animations: a two-step vertical slide, a press-zoom that fires a click
 * afterwards, a rotation reset, and an endless spin. The spin's animator is kept in one static
 * field so stopRotate can cancel it. That field is shared by all callers, so only the most recent
 * spin started here can be stopped through it.
 */
package com.eltator.ui.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.eltator.R;

public class AnimatorHelper {

    private static RotateAnimation rotateAnimation;
    /**
     * The current spinning animator; rotateView replaces it and stopRotate cancels it.
     */
    private static ObjectAnimator animator;
    private static float angle;

    /**
     * Jumps the view to -height in 1 ms, then slides it to +height over 300 ms. For example, with
     * a height of 40 px the view snaps to -40 and then glides to 40.
     */
    public static void moveLineByMine(View v) {
        final View finalV = v;
        final float animatorHeight = v.getContext().getResources().getDimension(R.dimen.mine_sex_height);
        float x = v.getTranslationY();
        float y = -animatorHeight;

        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", x, y);
        oa.setDuration(1);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // translationY is read only at the end of the first step, when it is already
                // -height, so the slide covers twice the height.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(finalV, "translationY", finalV.getTranslationY(), animatorHeight);
                oa1.setDuration(300);
                oa1.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    /**
     * Sets rotation to 0 through a 10 ms animator running from 0 to 0. A spin started by
     * rotateView keeps running unless stopRotate is also called.
     */
    public static void restoreView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 0);
        animator.setDuration(10);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.start();
    }

    public static void rotateView(final View view) {
        // Cancels the previous stored animator, then replaces it. One turn every 450 ms,
        // with linear timing so speed stays constant across repeats.
        stopRotate();
        // Starting a new spin stops the one on any other view, because only one animator is held.
        animator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        animator.setDuration(450);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }


    /**
     * Scale and alpha go from 1.0 to 0.85 in 100 ms and reverse back in another 100 ms. The click
     * is delivered only after the view returns to full size, about 200 ms after the tap.
     */
    public static void setClickZoom(final View view, final View.OnClickListener listener) {
        ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.85f);
        anim.setDuration(100);
        anim.setRepeatCount(1);
        // One repeat in REVERSE mode makes the second pass run 0.85 back to 1.0, so the view is
        // not left shrunk.
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
                view.setAlpha(value);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With a null listener the animation still plays, but nothing is notified.
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        anim.start();
    }

    /**
     * Does nothing if no spin was ever started. cancel leaves the view at whatever angle it had
     * reached.
     */
    public static void stopRotate() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
