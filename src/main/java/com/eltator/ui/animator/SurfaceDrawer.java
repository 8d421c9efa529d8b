/*
 * Draws one frame onto a surface, using its frame rect and view matrix.
 */
package com.eltator.ui.animator;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public interface SurfaceDrawer {
    int FRAME_PER_SECOND = 60;
    /**
     * Integer division gives 16 ms, not 16.67.
     */
    int TIME_IN_FRAME = (1000 / FRAME_PER_SECOND);

    void draw(SurfaceHolder holder, Rect frameRect, Matrix viewMatrix);
}
