/*
 * Draws one swatch of the hair color list. Until setColor is called it falls back to normal image
 * drawing. After that it paints a circle in the chosen color, and while the view is selected it
 * centers a check bitmap on top.
 */
package com.eltator.ui.imageedit.secondop.haircolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;

public class HairColorItemView extends AppCompatImageView {

    /**
     * A null mPaint means setColor has not run, and onDraw uses that to choose image drawing.
     * mBitmapPaint is only created for white, so for other colors the check bitmap is drawn with a
     * null paint.
     */
    private Paint mPaint, mBitmapPaint;

    private Bitmap mCheckedBitmap;

    public HairColorItemView(Context context) {
        super(context);
    }

    public HairColorItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mPaint != null) {
            // Subtracting the stroke width keeps an outline inside the view. With width 60 and a
            // 3px stroke the radius is 28.5, so the stroke's outer edge lands at 30. A fill paint
            // has stroke width 0, so the radius is simply half the width.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getWidth() - mPaint.getStrokeWidth()) / 2f, mPaint);
            if (isSelected()) {
                canvas.drawBitmap(mCheckedBitmap, (getWidth() - mCheckedBitmap.getWidth()) / 2f, (getHeight() - mCheckedBitmap.getHeight()) / 2f, mBitmapPaint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void setColor(int color) {
        // White becomes a 1dp black outline ring instead of a fill. The SRC_IN filter keeps the
        // check bitmap's alpha but paints it black.
        if (color == Color.WHITE) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(Utils.dip2px(1));
            mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBitmapPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        } else {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        }
        // The check bitmap is loaded on every setColor call. It must be set before a selected
        // swatch is drawn, because onDraw reads its size.
        mCheckedBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.icon_check_hair)).getBitmap();
    }
}
