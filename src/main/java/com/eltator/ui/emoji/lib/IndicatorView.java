/*
 * Draws a centered row of oval dots, one per page, with the current page dark gray and the rest
 * light gray.
 */
package com.eltator.ui.emoji.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under the emoji panel: one dot a page, the current one dark.
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mDotCount;
    private int mCurrent;
    /**
     * Dot sizes and gap are in pixels.
     */
    private int mDotWidth = 12;
    private int mDotHeight = 12;
    private int mDotMargin = 12;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The count, size and margin setters do not redraw; show or setCurrentPosition must follow for
     * the view to update.
     */
    public void setDotCount(int count) {
        mDotCount = count;
    }

    public void setCurrentPosition(int position) {
        mCurrent = position;
        invalidate();
    }

    public void setDotWidth(int width) {
        mDotWidth = width;
    }

    public void setDotHeight(int height) {
        mDotHeight = height;
    }

    public void setDotMargin(int margin) {
        mDotMargin = margin;
    }

    /** Shows the dots when there is more than one page. */
    public void show() {
        // With one page or none the view is gone.
        setVisibility(mDotCount > 1 ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Row width, for example 3 dots of 12 with margins of 12: 3*12 + 2*12 = 60, so in a
        // 100-pixel view the first dot starts at 20.
        float total = mDotCount * mDotWidth + Math.max(0, mDotCount - 1) * mDotMargin;
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - mDotHeight) / 2f;
        for (int i = 0; i < mDotCount; i++) {
            // A position outside 0 to count-1 leaves every dot light.
            mPaint.setColor(i == mCurrent ? Color.DKGRAY : Color.LTGRAY);
            mRect.set(left, top, left + mDotWidth, top + mDotHeight);
            canvas.drawOval(mRect, mPaint);
            left += mDotWidth + mDotMargin;
        }
    }
}
