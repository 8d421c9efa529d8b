package com.eltator.ui.workspce.crop;

import android.graphics.RectF;

/**
 * Rectangle sums for crops on a picture.
 */
public final class RectUtils {

    private RectUtils() {
    }

    /**
     * The rectangle grown about its centre by the coefficient (1.4 makes each side 40% longer),
     * kept inside a picture of the given size.
     */
    public static RectF enlargeByCoefficent(RectF rect, float coefficient, int width, int height) {
        float halfWidth = rect.width() * coefficient / 2f;
        float halfHeight = rect.height() * coefficient / 2f;
        return new RectF(Math.max(0f, rect.centerX() - halfWidth), Math.max(0f, rect.centerY() - halfHeight),
                Math.min(width, rect.centerX() + halfWidth), Math.min(height, rect.centerY() + halfHeight));
    }
}
