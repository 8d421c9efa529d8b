package com.eltator.ui.imageedit.secondop.areaedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.eltator.ui.imageedit.IImageEditView;

/**
 * While the pen's size is set, a circle of that size in the middle of the picture.
 */
public class SampleAreaEditOverlay extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PenSelectView mPen;
    private boolean mShowing;

    public SampleAreaEditOverlay(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
    }

    public void setup(IImageEditView imageEditView, AreaEditView areaEditView, PenSelectView pen) {
        mPen = pen;
    }

    /** The size changed: the circle shows it. */
    public void refreshHint() {
        mShowing = true;
        invalidate();
    }

    public void stopShow() {
        mShowing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowing && mPen != null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mPen.getPenWidth() / 2f, mPaint);
        }
    }
}
