package com.eltator.ui.animator.publishtransition;

import android.graphics.Bitmap;

/**
 * Hands the picture of a just published work from the result screen to the home screen, which
 * flies it into the tab that shows the work.
 */
public class PublishTransition {

    private static Bitmap sDisplayBitmap;

    public static void pushBitmap(Bitmap bitmap) {
        sDisplayBitmap = bitmap;
    }

    public static Bitmap getDisplayBitmap() {
        return sDisplayBitmap;
    }
}
