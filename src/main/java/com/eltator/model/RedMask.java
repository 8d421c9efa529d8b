/*
 * Supplies an optional mask bitmap, matrix and tiling flag; the defaults return null or false, so
 * implementers override only what they provide.
 */
package com.eltator.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public interface RedMask {

	default Bitmap getMaskBitmap() {
		return null;
	}

	default Matrix getMaskMatrix() {
		return null;
	}

	default boolean isBespread() { // 是否平铺
		return false;
	}
}
