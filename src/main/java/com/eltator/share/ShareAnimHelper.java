/*
 * Plays entrance and exit animations for share-panel views. The two entrance methods run property
 * animators through AnimatorSet and AnimatorBuilder, and each makes its views visible only when
 * their own animation actually starts, so callers can leave the views hidden beforehand. The
 * vararg version staggers several views. The exit method uses legacy view animations and reports
 * its end through a caller-supplied listener.
 */
package com.eltator.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.eltator.util.AnimatorBuilder;

public class ShareAnimHelper {

    /**
     * Animates view with a translationY animator and a fade-in, and fades in subView as well. The
     * whole set waits for delay milliseconds before starting.
     */
    public static void executeInAnim(final View view, final View subView, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(delay);
        // The start listener switches the view to VISIBLE, so a view that is hidden before the
        // call stays hidden for the full start delay.
        Animator translateAnimator = AnimatorBuilder.newFloatObjectAnimator(
                view,
                "translationY",
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }
                },
                500,
                400,
                -100,
                50,
                0
        );
        // The decelerate interpolator makes the vertical move slow down as it settles.
        translateAnimator.setInterpolator(new DecelerateInterpolator());
        ValueAnimator alphaAnimator = AnimatorBuilder.newFloatObjectAnimator(
                view,
                "alpha",
                null,
                100,
                0,
                1
        );
        Animator alphaAnimator2 = AnimatorBuilder.newFloatObjectAnimator(
                subView,
                "alpha",
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        subView.setVisibility(View.VISIBLE);
                    }
                },
                200,
                0,
                1
        );
        // A child's start delay counts from the start of the set, so subView begins fading in
        // delay + 500 ms after the call, which is after the main view's animations have started.
        alphaAnimator2.setStartDelay(500);
        animatorSet.playTogether(translateAnimator, alphaAnimator, alphaAnimator2);
        animatorSet.start();
    }

    /**
     * Runs the same slide-and-fade entrance on each view in order. Each view gets its own
     * AnimatorSet, and each set starts 50 ms after the previous one.
     */
    public static void executeInAnim(View... views) {
        int delay = 0;
        for (final View view : views) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(delay);
            Animator translateAnimator = AnimatorBuilder.newFloatObjectAnimator(
                    view,
                    "translationY",
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }
                    },
                    300,
                    100,
                    -50,
                    20,
                    0
            );
            translateAnimator.setInterpolator(new DecelerateInterpolator());
            ValueAnimator alphaAnimator = AnimatorBuilder.newFloatObjectAnimator(
                    view,
                    "alpha",
                    null,
                    100,
                    0,
                    1
            );
            animatorSet.playTogether(translateAnimator, alphaAnimator);
            animatorSet.start();
            // The delays grow in 50 ms steps: the first view starts at 0 ms, the second at 50 ms,
            // the third at 100 ms, and so on.
            delay += 50;
        }
    }

    /**
     * Fades the view out while moving it 400 px down, with both animations lasting 200 ms, after a
     * start offset of delay ms.
     */
    public static void executeOutAnim(final View view, int delay, Animation.AnimationListener animationListener) {
        // With false, each child animation keeps its own default interpolator instead of sharing
        // one from the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setStartOffset(delay);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 400f);
        translateAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        // The caller's listener receives the end of the set. Because fillAfter is not set, the
        // view is drawn back in place when the animation finishes unless the listener hides or
        // removes it.
        animationSet.setAnimationListener(animationListener);
        view.startAnimation(animationSet);
    }
}
