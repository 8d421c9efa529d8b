/*
 * Splits a total scale into per-step increments along a cosine curve, small at both ends and
 * largest midway.
 */
package com.eltator.ui.animator.vortexanim.interpolator;

import com.eltator.ui.animator.vortexanim.Interpolator;

public class AccelerateDecelerateInterpolator implements Interpolator {
    private double ratio;
    private double eachX;
    public AccelerateDecelerateInterpolator(double scale, int totalTime){
        ratio=scale/2;
        eachX=Math.PI/totalTime;
    }
    @Override
    public double getInterpolation(int restTime) {
        // For restTime from totalTime down to 1 the differences telescope to ratio*(1-(-1)), so
        // the increments sum to scale.
        return ratio*(Math.sin(Math.PI/2-eachX*(restTime-1))-Math.sin(Math.PI/2-eachX*restTime));
    }
}
