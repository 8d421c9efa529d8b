/*
 * Builds Animator objects for views: a fade that moves translationY through caller-given values in
 * the same AnimatorSet, and a set that plays a filtered list of animators together. These builders
 * set no duration or interpolator on what they return.
 */
package com.eltator.ui.imageedit.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.telmetor.baseframework.function.FpUtils;

import java.util.Arrays;

import unnamed.NonNullPredicate;

public class AnimationUtil {

    public static final long NORMAL_ANIM_DURATION = 300;
    public static final long SHORT_ANIM_DURATION = 200;

    public static final Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    public static final Interpolator DEFAULT_REVERSED_INTERPOLATOR = new ReversedInterpolator(DEFAULT_INTERPOLATOR);

    private static final float[] FADE_IN_ALPHAS = new float[]{0f, 1};
    private static final float[] FADE_OUT_ALPHAS = new float[]{1, 0f};

    /**
     * translationYs are keyframes for translationY; with a single value, ObjectAnimator starts
     * from the view's current translationY.
     */
    public static Animator makeFadeInAnimWithTransY(View view, float... translationYs) {
        return makeFadeInOutAnimWithTransY(view, true, translationYs);
    }

    /**
     * Alpha runs 0 to 1 when fadeIn is true and 1 to 0 otherwise; both animators start together
     * and keep their default timing unless the caller sets a duration on the returned set.
     */
    private static Animator makeFadeInOutAnimWithTransY(View view, boolean fadeIn, float... translationYs) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", fadeIn ? FADE_IN_ALPHAS : FADE_OUT_ALPHAS);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", translationYs);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, translationY);
        return animatorSet;
    }

    public static AnimatorSet makePlayTogetherAnimatorSet(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The varargs array is wrapped as a list and filtered with NonNullPredicate.INSTANCE, and
        // only the elements it keeps are played.
        animatorSet.playTogether(FpUtils.filter(Arrays.asList(animators), NonNullPredicate.INSTANCE));
        return animatorSet;
    }
}
