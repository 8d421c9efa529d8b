package com.eltator.ui.imageedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.eltator.ui.imageedit.cache.ImageEditRecord;

import org.jetbrains.annotations.NotNull;

/**
 * The bottom layer of the editor surface: the background of the record on screen (its picture or
 * video frame, or a checkerboard where it is transparent) and its overlay filter, through the base
 * matrix. The pasters are drawn above it by TopRenderView; while the original is compared, or a
 * saved picture is shown, this view draws that whole picture alone.
 */
public class ImageRenderView extends View implements IImageRenderView {

    /** The sky region and the pasters of an edit, each on a picture of the canvas's size. */
    public static class SkyPastersInfo {
        public final Bitmap skyMask;
        public final Bitmap pasters;

        public SkyPastersInfo(Bitmap skyMask, Bitmap pasters) {
            this.skyMask = skyMask;
            this.pasters = pasters;
        }
    }

    interface RecordSource {
        ImageEditRecord getRecordOnScreen();

        Matrix getBaseMatrix();

        RectF getDisplayMatrix();
    }

    private static final int CHECKER_SIZE = 24;
    private final RecordSource mSource;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mCheckerPaint = new Paint();
    private boolean mDrawFakeTransparent;
    private Bitmap mWholePicture;
    private Bitmap mFadingPicture;
    private float mFadingAlpha;

    ImageRenderView(Context context, RecordSource source) {
        super(context);
        mSource = source;
    }

    @NotNull
    @Override
    public RectF getDisplayMatrix() {
        return mSource.getDisplayMatrix();
    }

    @NotNull
    @Override
    public Matrix getBaseMatrix() {
        return mSource.getBaseMatrix();
    }

    @NotNull
    @Override
    public ImageEditRecord getLastRecord() {
        return mSource.getRecordOnScreen();
    }

    /** The pasters are TopRenderView's to draw unless a whole picture is shown here. */
    @Override
    public boolean needChildDraw() {
        return mWholePicture == null;
    }

    void setDrawFakeTransparent(boolean drawFakeTransparent) {
        mDrawFakeTransparent = drawFakeTransparent;
        invalidate();
    }

    /** Shows a finished picture (of the canvas's size) instead of the layers; null to stop. */
    void showWholePicture(Bitmap picture) {
        mWholePicture = picture;
        invalidate();
    }

    /** Draws a picture over the layers with the given alpha (a fade-in); null to stop. */
    void setFadingPicture(Bitmap picture, float alpha) {
        mFadingPicture = picture;
        mFadingAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ImageEditRecord record = mSource.getRecordOnScreen();
        if (record == null) {
            return;
        }
        int count = canvas.save();
        canvas.clipRect(getDisplayMatrix());
        canvas.concat(getBaseMatrix());
        if (mWholePicture != null) {
            canvas.drawBitmap(mWholePicture, 0, 0, mPaint);
        } else {
            drawBackground(canvas, record, mDrawFakeTransparent, mPaint, mCheckerPaint);
            drawInnerFilter(canvas, record, mPaint);
        }
        if (mFadingPicture != null) {
            mPaint.setAlpha((int) (255 * mFadingAlpha));
            canvas.drawBitmap(mFadingPicture, 0, 0, mPaint);
            mPaint.setAlpha(255);
        }
        canvas.restoreToCount(count);
    }

    /** The background (and a checkerboard under a transparent one) on a canvas in record coordinates. */
    static void drawBackground(Canvas canvas, ImageEditRecord record, boolean fakeTransparent, Paint paint, Paint checkerPaint) {
        int width = record.getBgWidth();
        int height = record.getBgHeight();
        Bitmap background = record.getBackground().getBackgroundBitmapOrVideoFrame();
        if (background == null || fakeTransparent) {
            drawChecker(canvas, width, height, checkerPaint);
        }
        if (background != null) {
            canvas.drawBitmap(background, record.getBgMatrix(), paint);
        }
    }

    /** The overlay filter of the record, over the whole canvas, moved by its ratios. */
    static void drawInnerFilter(Canvas canvas, ImageEditRecord record, Paint paint) {
        ImageEditRecord.InnerFilter filter = record.getInnerFilter();
        if (filter == null || filter.isHide() || filter.getImageCache() == null) {
            return;
        }
        Bitmap picture = filter.getImageCache().getImageBitmap();
        if (picture == null) {
            return;
        }
        float left = filter.getXRatio() * record.getBgWidth();
        float top = filter.getYRatio() * record.getBgHeight();
        canvas.drawBitmap(picture, null, new RectF(left, top, left + record.getBgWidth(), top + record.getBgHeight()), paint);
    }

    private static void drawChecker(Canvas canvas, int width, int height, Paint paint) {
        for (int y = 0; y < height; y += CHECKER_SIZE) {
            for (int x = 0; x < width; x += CHECKER_SIZE) {
                boolean dark = ((x / CHECKER_SIZE) + (y / CHECKER_SIZE)) % 2 == 0;
                paint.setColor(dark ? Color.LTGRAY : Color.WHITE);
                canvas.drawRect(x, y, Math.min(x + CHECKER_SIZE, width), Math.min(y + CHECKER_SIZE, height), paint);
            }
        }
    }
}
