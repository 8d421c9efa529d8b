/*
 * Returns the same pace at every step whatever restTime is, so motion advances by equal amounts.
 */
package com.eltator.ui.animator.vortexanim.interpolator;

import com.eltator.ui.animator.vortexanim.Interpolator;

public class AverageInterpolator implements Interpolator {
    private double value;
    public AverageInterpolator(double pace){
        value =pace;
    }
    @Override
    public double getInterpolation(int restTime) {
        return value;
    }
}
