/*
 * Clips its children to a rounded rectangle matching its own bounds, with the same radius on every
 * corner. The clip path is cached, dropped on every size change and rebuilt lazily during the next
 * draw.
 */
package com.eltator.ui.home.upgrade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundCornerLayout extends FrameLayout {
    /**
     * Used as both the x and y radius of all four corners, in raw pixels rather than dp.
     */
    private int RADIUS = 15;
    private Path mPath;

    public RoundCornerLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundCornerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces dispatchDraw to rebuild the path for the new bounds instead of clipping to the
        // old size.
        mPath = null;
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // The path is built on the first draw with a positive size after each size change. Until then children draw
        // unclipped.
        if (mPath == null) {
            int width = getWidth();
            int height = getHeight();
            if (width > 0 && height > 0) {
                mPath = new Path();
                RectF rectF = new RectF(0, 0, width, height);
                // The eight values are x,y radius pairs for the top-left, top-right, bottom-right
                // and bottom-left corners.
                mPath.addRoundRect(rectF, new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS}, Path.Direction.CW);
            }
        }

        if (mPath != null) {
            // Clipping here affects only the children drawn by super.dispatchDraw. The layout's
            // own background is drawn earlier in draw() and stays unclipped.
            canvas.clipPath(mPath);
        }

        super.dispatchDraw(canvas);
    }
}
