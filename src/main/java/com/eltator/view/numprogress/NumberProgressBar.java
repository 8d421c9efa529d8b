/*
 * Draws, on one horizontal line at mid-height, a reached segment, the rounded percentage label and
 * an unreached segment; setProgressRatio clamps the ratio to 0 to 1 and redraws. The label is
 * measured on each draw, and only the width left after it and its gaps is split by the ratio.
 */
package com.eltator.view.numprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar with its percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {

    private final Paint mReached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRatio;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mReached.setColor(Color.parseColor("#FF4D6A"));
        mReached.setStrokeWidth(3 * density);
        mUnreached.setColor(Color.parseColor("#DDDDDD"));
        mUnreached.setStrokeWidth(3 * density);
        mText.setColor(Color.parseColor("#FF4D6A"));
        mText.setTextSize(12 * density);
    }

    /** 0 to 1. */
    public void setProgressRatio(float ratio) {
        mRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public float getProgressRatio() {
        return mRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String label = Math.round(mRatio * 100) + "%";
        float textWidth = mText.measureText(label);
        float gap = textWidth / 4;
        // A quarter of the label width is kept on each side of it; with width 400, a 40-pixel
        // label and ratio 0.5, the gap is 10, available is 340 and the reached line ends at 170.
        float available = getWidth() - textWidth - 2 * gap;
        float reachedEnd = available * mRatio;
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, reachedEnd, y, mReached);
        // Subtracting half of descent plus ascent centres the text vertically on the line.
        canvas.drawText(label, reachedEnd + gap, y - (mText.descent() + mText.ascent()) / 2, mText);
        canvas.drawLine(reachedEnd + textWidth + 2 * gap, y, getWidth(), y, mUnreached);
    }
}
