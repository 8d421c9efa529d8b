package com.eltator.host;

import android.graphics.Bitmap;

import com.eltator.ui.imageedit.secondop.cut.CutOp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the app's own native library (not in the project; nothing loads it) behind the
 * native method CutOp.hasPixel: whether a picture has a pixel that is not fully transparent.
 * Robolectric, the app's host here, runs it in place of the native method (robolectric.properties).
 */
@Implements(CutOp.class)
public class ShadowCutOp {

    @Implementation
    protected static boolean hasPixel(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int pixel : row) {
                if (pixel >>> 24 != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
