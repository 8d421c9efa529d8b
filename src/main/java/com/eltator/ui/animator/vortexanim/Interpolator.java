package com.eltator.ui.animator.vortexanim;

/**
 * The extra distance a ball covers in a frame, given how many frames are left.
 */
public interface Interpolator {
    double getInterpolation(int restTime);
}
