package com.eltator.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Supplies a mask bitmap together with the matrix that places it.
 */
public interface RedMask {

	Bitmap getMaskBitmap();

	Matrix getMaskMatrix();

	boolean isBespread(); // 是否平铺
}
