/*
 * Shows and hides guide views with short alpha fades and runs endless up-and-down translation
 * loops, built with AnimatorBuilder and ObjectAnimator. The static translateAnim holds the loop
 * started by showMineCameraGuide, so hideCameraGuide and later showMineCameraGuide calls can
 * cancel it. cancelOnDetach cancels a loop when its view leaves the window, and clears
 * translateAnim if it held that loop. showCameraGuide acts only while the GUIDE_CAMERA preference
 * is unset.
 */
package com.eltator.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.R;

public class GuideUtils {

    public static ValueAnimator translateAnim;

    /**
     * Cancels the stored loop, then fades out over 200 ms and sets GONE when the fade ends, so the
     * view stops taking layout space.
     */
    public static void hideCameraGuide(final View mCameraGuide) {
        if (null == mCameraGuide) {
            return;
        }
        mCameraGuide.clearAnimation();
        if (null != translateAnim) {
            translateAnim.cancel();
        }
        AnimatorBuilder.startObjectFloatAnimator(mCameraGuide, "alpha", new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCameraGuide.setVisibility(View.GONE);
            }
        }, 200, 1f, 0f);
    }

    public static void showCameraGuide(Context context, ImageView mCameraGuide) {
        if (null == mCameraGuide) {
            return;
        }
        // The flag is written before the fade starts, so the guide is shown only once even if the
        // animation is interrupted.
        if (!SharedPrefUtil.getInstance(context).getBool("GUIDE_CAMERA", false)) {
            mCameraGuide.clearAnimation();
            mCameraGuide.setImageResource(R.drawable.guide_camera);
            SharedPrefUtil.getInstance(context).putBool("GUIDE_CAMERA", true);
            AnimatorBuilder.newFloatObjectAnimator(mCameraGuide, "alpha", new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mCameraGuide.setVisibility(View.VISIBLE);
                }
            }, 200, 0f, 1f).start();
        }
    }

    public static void showMineCameraGuide(final View view) {
        if (null == view) {
            return;
        }
        // A visible view means the fade and loop already ran, so a repeat call returns here
        // instead of starting a second loop.
        if (view.getVisibility() == View.VISIBLE) return;

        if (null != translateAnim) {
            translateAnim.cancel();
        }

        view.clearAnimation();
        AnimatorBuilder.startObjectFloatAnimator(view, "alpha", new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                // Starts only after the 300 ms fade-in. Moves between 0 and -28 px, 800 ms each
                // way, until translateAnim is cancelled or the view is detached.
                translateAnim = AnimatorBuilder.newFloatObjectAnimator(view, "translationY", null, 800, 0, -28);
                translateAnim.setRepeatCount(ObjectAnimator.INFINITE);
                translateAnim.setRepeatMode(ObjectAnimator.REVERSE);
                translateAnim.start();
                cancelOnDetach(view, translateAnim);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

        }, 300, 0f, 1f);
    }

    /**
     * 底部上下晃动动画
     */
    public static void startTopBottomAnim(View bottomView, int duration, float... values) {
        if (null == bottomView) {
            return;
        }
        bottomView.clearAnimation();
        // This animator is not stored, so neither translateAnim.cancel() nor clearAnimation on the
        // view stops the endless loop; it runs until the view is detached.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", values);
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
        cancelOnDetach(bottomView, objectAnimator);
    }

    private static void cancelOnDetach(final View view, final Animator animator) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The listener removes itself, so it fires once per animator and listeners do not
                // pile up on the view.
                v.removeOnAttachStateChangeListener(this);
                animator.cancel();
                // Clears the shared field only when it still points to this animator, so a newer
                // loop stored by showMineCameraGuide is kept.
                if (translateAnim == animator) {
                    translateAnim = null;
                }
            }
        });
    }

}
