package com.eltator.ui.imageedit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.IImageEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay that draws and takes touches in the coordinates of the picture under it: it follows
 * the editor's base matrix (picture to screen), so subclasses draw in drawOnImage and get touches
 * already mapped onto the picture. Sizes meant for the screen (a 1dp line, a 24dp handle) stay the
 * same on screen whatever the zoom: FixedUIFloat and the paints of createScaleWidthPaint.
 */
public abstract class AutoFollowOverlayView extends View implements IImageEditView.OnBaseMatrixChangeListener {
    protected int mImageWidth;
    protected int mImageHeight;
    private final Matrix mImageToScreen = new Matrix();
    private final Matrix mScreenToImage = new Matrix();
    private boolean mReady;
    private final List<Paint> mScaleWidthPaints = new ArrayList<>();
    private final List<Float> mScaleWidths = new ArrayList<>();

    public AutoFollowOverlayView(Context context) {
        super(context);
    }

    public AutoFollowOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture's size and where it is on screen. */
    public void setup(Matrix imageToScreen, int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mReady = imageToScreen != null;
        onBaseMatrixChanged(imageToScreen);
    }

    @Override
    public void onBaseMatrixChanged(Matrix baseMatrix) {
        if (baseMatrix != null) {
            mImageToScreen.set(baseMatrix);
            mImageToScreen.invert(mScreenToImage);
        }
        for (int i = 0; i < mScaleWidthPaints.size(); i++) {
            mScaleWidthPaints.get(i).setStrokeWidth(actualToDraw(mScaleWidths.get(i)));
        }
        invalidate();
    }

    /** How many screen pixels one picture pixel takes. */
    public float getScale() {
        float[] points = {0, 0, 1, 0};
        mImageToScreen.mapPoints(points);
        float scale = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
        return scale == 0 ? 1 : scale;
    }

    /** A length on screen as a length on the picture. */
    public float actualToDraw(float screenLength) {
        return screenLength / getScale();
    }

    /** A stroke paint whose width stays screenWidth screen pixels at any zoom. */
    public Paint createScaleWidthPaint(float screenWidth, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(actualToDraw(screenWidth));
        mScaleWidthPaints.add(paint);
        mScaleWidths.add(screenWidth);
        return paint;
    }

    /** A point on screen (this view's coordinates) as a point on the picture. */
    public float[] touchToImage(float x, float y) {
        float[] point = {x, y};
        mScreenToImage.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mReady) {
            return;
        }
        int count = canvas.save();
        canvas.concat(mImageToScreen);
        drawOnImage(canvas);
        canvas.restoreToCount(count);
    }

    public abstract void drawOnImage(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mReady) {
            return false;
        }
        float[] point = touchToImage(event.getX(), event.getY());
        return onTouchEvent(event, point[0], point[1]) || onTouchOutside(event);
    }

    /** A touch at x, y on the picture; true when taken. */
    public boolean onTouchEvent(MotionEvent event, float x, float y) {
        return false;
    }

    /** A touch the picture-level handling did not take (event in this view's coordinates). */
    public boolean onTouchOutside(MotionEvent event) {
        return false;
    }

    /** A size given in screen pixels, read as a size on the picture at the current zoom. */
    public class FixedUIFloat {
        private final float mValue;

        public FixedUIFloat(float value) {
            mValue = value;
        }

        public float valueOnImage() {
            return actualToDraw(mValue);
        }
    }
}
