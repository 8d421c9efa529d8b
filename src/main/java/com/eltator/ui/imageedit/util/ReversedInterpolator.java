/*
 * Plays a wrapped interpolator backwards by feeding it 1 minus the input, so input 0 yields the
 * wrapped curve's value at 1.
 */
package com.eltator.ui.imageedit.util;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class ReversedInterpolator implements Interpolator {

    private TimeInterpolator mOriginInterpolator;

    public ReversedInterpolator(TimeInterpolator interpolator) {
        mOriginInterpolator = interpolator;
    }

    @Override
    public float getInterpolation(float input) {
        return mOriginInterpolator.getInterpolation(1 - input);
    }
}
