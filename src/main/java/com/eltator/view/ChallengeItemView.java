/*
 * Draws a flag from two rectangles in one colour, each placed as a fraction of the view's size, so
 * it scales to whatever the layout gives.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.eltator.R;

/**
 * The mark beside a work's single challenge tag: a small flag drawn in the challenge colour.
 */
public class ChallengeItemView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChallengeItemView(Context context) {
        this(context, null);
    }

    public ChallengeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.home_tab_selected));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Pole at 20-30% of the width over 15-85% of the height, cloth at 30-80% over 15-50%; on
        // 100x40 the pole is x 20-30, y 6-34 and the cloth x 30-80, y 6-20.
        canvas.drawRect(w * 0.2f, h * 0.15f, w * 0.3f, h * 0.85f, mPaint);
        canvas.drawRect(w * 0.3f, h * 0.15f, w * 0.8f, h * 0.5f, mPaint);
    }
}
