/*
 * Static helpers that build Android property animations on views or on plain values. The
 * fire-and-forget methods (alhpaIn, alhpaOut, shake and the start* family) configure an animator
 * and start it at once. The new* family returns a configured but unstarted ValueAnimator that the
 * caller must start. Every helper sets the duration and attaches the optional
 * AnimatorListenerAdapter only when it is non-null. The value-animator variants first require a
 * non-null update listener, since that listener is the only way their animated value reaches the
 * caller. No state is kept between calls.
 */
package com.eltator.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimatorBuilder {

    /**
     * Fades from alpha 0 to 1 over 300 ms; because the start value is explicit, a view that is
     * already opaque snaps to 0 before fading back in.
     */
    public static void alhpaIn( final View view) {
        Animator animator = ObjectAnimator.ofFloat( view, "alpha", 0, 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set only when the animation begins, so a GONE or INVISIBLE view
                // appears at alpha 0 and the fade is actually seen.
                view.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Fades from 1 to 0 over 300 ms and leaves alpha at 0, so the view needs a later alhpaIn to
     * show again.
     */
    public static void alhpaOut(final View view) {
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is applied only at the end, so the view stays drawn while it fades and then
                // stops taking layout space.
                view.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Throws IllegalArgumentException for a null listener before any animator is built, so the
     * value-animator helpers fail fast instead of producing values that go nowhere.
     */
    private static void checkListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        if (updateListener == null)
            throw new IllegalArgumentException("AnimatorUpdateListener should not be null");
    }

    /**
     * Builds the animator without starting it; ObjectAnimator drives the named property through
     * the target's matching setter, and when only one value is given, the current property value
     * becomes the start.
     */
    public static ValueAnimator newFloatObjectAnimator(View target, String propertyName,
                                                       AnimatorListenerAdapter animatorListener,
                                                       int duration, float... values) {
        ValueAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        return animator;
    }

    /**
     * Returns an unstarted animator of bare floats that changes nothing by itself; the update
     * listener must read each frame's value, for example with getAnimatedValue().
     */
    public static ValueAnimator newFloatValueAnimator(ValueAnimator.AnimatorUpdateListener updateListener,
                                                      AnimatorListenerAdapter animatorListener,
                                                      int duration, float... values) {
        checkListener(updateListener);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(updateListener);
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        return valueAnimator;
    }

    /**
     * Int version of newFloatObjectAnimator, for properties whose setter takes an int.
     */
    public static ValueAnimator newIntObjectAnimator(View target, String propertyName,
                                                     AnimatorListenerAdapter animatorListener,
                                                     int duration, int... values) {
        ValueAnimator animator = ObjectAnimator.ofInt(target, propertyName, values);
        animator.setDuration(duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        return animator;
    }

    public static ValueAnimator newIntValueAnimator(ValueAnimator.AnimatorUpdateListener updateListener,
                                                    AnimatorListenerAdapter animatorListener, int duration,
                                                    int... values) {
        checkListener(updateListener);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(values);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(updateListener);
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        return valueAnimator;
    }

    /**
     * Ten keyframes spread evenly over 300 ms give nine segments of about 33 ms each. The view
     * swings ±25 px twice, then damps through ±15 and ±6 and ends at 0, where it began.
     */
    public static void shake(final View view) {
        Animator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Same setup as newFloatValueAnimator, but the animator starts at once and no reference is
     * kept, so it cannot be cancelled from here.
     */
    public static void startFloatValueAnimator(ValueAnimator.AnimatorUpdateListener updateListener,
                                               AnimatorListenerAdapter animatorListener, int duration,
                                               float... values) {
        checkListener(updateListener);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(updateListener);
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        valueAnimator.start();
    }

    public static void startIntValueAnimator(ValueAnimator.AnimatorUpdateListener updateListener,
                                             AnimatorListenerAdapter animatorListener, int duration,
                                             int... values) {
        checkListener(updateListener);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(values);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(updateListener);
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        valueAnimator.start();
    }

    public static void startObjectFloatAnimator(View target, String propertyName,
                                                AnimatorListenerAdapter animatorListener, int duration,
                                                float... values) {
        Animator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    /**
     * Like startObjectFloatAnimator, plus a start delay in milliseconds; a zero or negative delay
     * leaves the animator's default delay in place.
     */
    public static void startObjectFloatAnimatorDelay(View target, String propertyName,
                                                     AnimatorListenerAdapter animatorListener, int duration,
                                                     int delay, float... values) {
        Animator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        if (delay > 0) {
            animator.setStartDelay(delay);
        }
        animator.start();
    }

    public static void startObjectIntAnimator(View target, String propertyName,
                                              AnimatorListenerAdapter listenerAdapter, int duration,
                                              int... values) {
        ValueAnimator animator = ObjectAnimator.ofInt(target, propertyName, values);
        animator.setDuration(duration);
        if (listenerAdapter != null) {
            animator.addListener(listenerAdapter);
        }
        animator.start();
    }
}
