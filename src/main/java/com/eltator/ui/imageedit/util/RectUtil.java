/*
 * Converts float rectangles to integer ones by three rounding rules.
 */
package com.eltator.ui.imageedit.util;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil {

    /**
     * Truncates left and top, and truncates right and bottom after adding 1: (1.5, 2.2, 10.0,
     * 20.7) becomes (1, 2, 11, 21).
     */
    public static Rect expandToRect(RectF r) {
        return new Rect((int) r.left, (int) r.top, (int) (r.right + 1), (int) (r.bottom + 1));
    }

    /**
     * Rounds each edge to the nearest even integer: 3 gives round(1.5) times 2, which is 4.
     */
    public static Rect roundToEvenRect(RectF r) {
        return new Rect(Math.round(r.left / 2) * 2, Math.round(r.top / 2) * 2, Math.round(r.right / 2) * 2, Math.round(r.bottom / 2) * 2);
    }


    public static Rect roundToRect(RectF r) {
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
}
