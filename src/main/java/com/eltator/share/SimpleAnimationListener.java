package com.eltator.share;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing on each event, so a caller overrides only the
 * one it needs (the share sheet's icons use onAnimationEnd).
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
