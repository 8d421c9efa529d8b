package com.eltator.ui.imageedit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A pen over the picture: the finger paints a mask (white, opaque, on transparent) of the size of
 * the picture's content, each stroke mapped from the screen into the picture through the initial
 * matrix (the surface's base matrix). The strokes show half-transparent over the picture (and the
 * content under them, where it is to be drawn). A lifted finger applies the stroke and tells the
 * listener.
 */
public class MaskEditView extends View {

    /** Told when the finger is lifted after a stroke: the mask changed. */
    public interface OnPenTrackListener {
        void onNewTrackApplied();
    }

    private static final float PEN_WIDTH_DP = 24;

    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path mPath = new Path();
    private Bitmap mContentBitmap;
    private Bitmap mMaskBitmap;
    private Canvas mMaskCanvas;
    private boolean mDrawBgContent = true;
    private OnPenTrackListener mPenTrackListener;

    public MaskEditView(Context context) {
        this(context, null);
    }

    public MaskEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(Color.WHITE);
        mMaskPaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setStrokeCap(Paint.Cap.ROUND);
        mMaskPaint.setStrokeJoin(Paint.Join.ROUND);
        mShowPaint.setAlpha(0x80);
    }

    public void setPenTrackListener(OnPenTrackListener listener) {
        mPenTrackListener = listener;
    }

    public void setDrawBgContent(boolean drawBgContent) {
        mDrawBgContent = drawBgContent;
        invalidate();
    }

    /** How the content lies on screen. */
    public void setInitialMatrix(Matrix matrix) {
        mMatrix.set(matrix);
        mMatrix.invert(mInverse);
        updatePenWidth();
        invalidate();
    }

    /** A new content to paint on; the mask starts empty at its size. */
    public void resetContentBitmap(Bitmap content) {
        mContentBitmap = content;
        mMaskBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        mMaskCanvas = new Canvas(mMaskBitmap);
        invalidate();
    }

    public Bitmap getMaskBitmap() {
        return mMaskBitmap;
    }

    /** The strokes are wiped. */
    public void clearEditItem() {
        if (mMaskBitmap != null) {
            mMaskBitmap.eraseColor(Color.TRANSPARENT);
        }
        mPath.reset();
        invalidate();
    }

    private void updatePenWidth() {
        float onScreen = PEN_WIDTH_DP * getResources().getDisplayMetrics().density;
        mMaskPaint.setStrokeWidth(mInverse.mapRadius(onScreen));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMaskCanvas == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        mInverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(point[0], point[1]);
                mPath.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(point[0], point[1]);
                mMaskCanvas.drawPath(mPath, mMaskPaint);
                mPath.reset();
                if (mPenTrackListener != null) {
                    mPenTrackListener.onNewTrackApplied();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPath.reset();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaskBitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(mMatrix);
        if (mDrawBgContent && mContentBitmap != null) {
            canvas.drawBitmap(mContentBitmap, 0, 0, null);
        }
        canvas.drawBitmap(mMaskBitmap, 0, 0, mShowPaint);
        canvas.drawPath(mPath, mMaskPaint);
        canvas.restore();
    }
}
