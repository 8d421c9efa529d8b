/*
 * Interpolates arrays of colors for property animation, blending each red, green and blue channel
 * linearly by the fraction and forcing full alpha.
 */
package com.eltator.ui.imageedit.util;

import android.animation.TypeEvaluator;
import android.graphics.Color;

public class ColorArrayEvaluator implements TypeEvaluator<int[]> {

    /**
     * Reused output buffer: each evaluate call overwrites and returns this same array, so a caller
     * keeping a frame must copy it. Start and end arrays need at least this many entries.
     */
    private int[] mColorArray;

    public ColorArrayEvaluator(int length) {
        mColorArray = new int[length];
    }

    private static int evaluateColor(float fraction, int startValue, int endValue) {
        return Color.argb(255,
                evaluateInt(fraction, Color.red(startValue), Color.red(endValue)),
                evaluateInt(fraction, Color.green(startValue), Color.green(endValue)),
                evaluateInt(fraction, Color.blue(startValue), Color.blue(endValue)));
    }

    /**
     * Linear blend truncated toward zero: fraction 0.5 from 0 to 255 gives 127.5, stored as 127.
     */
    private static int evaluateInt(float fraction, int startInt, int endInt) {
        return (int) (startInt * (1f - fraction) + endInt * fraction);
    }

    @Override
    public int[] evaluate(float fraction, int[] startValue, int[] endValue) {
        for (int index = 0; index < mColorArray.length; ++index) {
            mColorArray[index] = evaluateColor(fraction, startValue[index], endValue[index]);
        }
        return mColorArray;
    }
}
