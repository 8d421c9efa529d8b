package com.eltator.ui.imageedit.secondop.blend;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

/**
 * The blend modes a paster can be composed with, by index; a negative index (or an unknown one)
 * is plain drawing.
 */
public class BlendUtils {
    private static final PorterDuff.Mode[] MODES = {
            PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.SCREEN,
            PorterDuff.Mode.OVERLAY,
            PorterDuff.Mode.DARKEN,
            PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.ADD,
    };

    public static Xfermode getXfermode(int blendType) {
        if (blendType < 0 || blendType >= MODES.length) {
            return null;
        }
        return new PorterDuffXfermode(MODES[blendType]);
    }
}
