/*
 * Keeps a fixed width and height together with a caller-supplied callback that corrects a matrix;
 * the class only stores these and forwards matrices to the callback.
 */
package com.eltator.ui.imageedit.util;

import android.graphics.Matrix;

public class LockInBorder {
    public interface RectifyLockedMatrix {
        Matrix getRectifiedMatrix(Matrix matrix);
    }

    private int height;
    private int width;
    private RectifyLockedMatrix rectifyLockedMatrix;

    public LockInBorder(int width, int height, RectifyLockedMatrix rectifyLockedMatrix) {
        this.width = width;
        this.height = height;
        this.rectifyLockedMatrix = rectifyLockedMatrix;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Delegates to the callback given at construction; a null callback there makes this throw
     * NullPointerException.
     */
    public Matrix getRectifyLockedMatrix(Matrix matrixTest) {
        return rectifyLockedMatrix.getRectifiedMatrix(matrixTest);
    }

    public int getWidth() {
        return width;
    }
}
