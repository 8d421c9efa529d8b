package com.eltator.ui.imageedit.secondop.blend;

import android.graphics.BlendMode;
import android.graphics.Paint;
import android.graphics.Xfermode;

/**
 * The blend mode a paster is composed with, by the code the blend configs give (from Android 28
 * the codes are Skia's blend modes, the order of android.graphics.BlendMode); a negative code (or
 * an unknown one) is plain drawing.
 */
public class BlendUtils {

    public static Xfermode getXfermode(int blendType) {
        BlendMode[] modes = BlendMode.values();
        if (blendType < 0 || blendType >= modes.length) {
            return null;
        }
        Paint paint = new Paint();
        paint.setBlendMode(modes[blendType]);
        return paint.getXfermode();
    }
}
