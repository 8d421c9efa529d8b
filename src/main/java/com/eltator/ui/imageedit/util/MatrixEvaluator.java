package com.eltator.ui.imageedit.util;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/**
 * Interpolates the nine values of two matrices linearly. Each frame gets a new Matrix, since
 * callers keep the animated value by reference.
 */
public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    private final float[] mStart = new float[9];
    private final float[] mEnd = new float[9];

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(mStart);
        endValue.getValues(mEnd);
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            values[i] = mStart[i] + fraction * (mEnd[i] - mStart[i]);
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
