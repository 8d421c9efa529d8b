package com.eltator.ui.imageedit.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Paints a white block over the rect the result flies in from, hiding the editor's picture beneath. */
public class WhiteBlockView extends View {

    private final Paint mPaint = new Paint();
    private RectF mRect;

    public WhiteBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setWhiteBlockRect(RectF rect) {
        mRect = rect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRect != null) {
            canvas.drawRect(mRect, mPaint);
        }
    }
}
