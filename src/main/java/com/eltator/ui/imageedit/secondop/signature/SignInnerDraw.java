/*
 * Records a handwritten signature into an off-screen bitmap and draws that bitmap in onDraw. A
 * down starts a stroke, or clears the pad on a quick second down. Each move draws one line segment
 * whose width comes from the smoothed finger speed, and an up ends the stroke. The listener hears
 * when drawing starts on an empty pad, after each segment, and when a stroke ends. The bitmap
 * exists only after layout, so touches and loaded pictures are ignored until the view has a size.
 */
package com.eltator.ui.imageedit.secondop.signature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signature pad's drawing surface: strokes are drawn on a transparent bitmap of the view's
 * size, each segment thinner the faster the finger moves (between the pad's minimum and maximum
 * widths, the speed smoothed by the velocity filter weight); a double tap clears when the pad asks.
 */
public class SignInnerDraw extends View {

    /**
     * A down within 200 ms of the previous stroke's down counts as a double tap.
     */
    private static final long DOUBLE_CLICK_MILLIS = 200;

    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SignatureListener mSignListener;
    private int mMinWidth = 3;
    private int mMaxWidth = 10;
    private float mVelocityFilterWeight = 0.8f;
    private boolean mClearOnDoubleClick;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private TimedPoint mLastPoint;
    private float mLastVelocity;
    private float mLastWidth;
    /**
     * True until something is drawn or loaded; it decides whether a down reports onStartSigning.
     */
    private boolean mEmpty = true;
    private long mLastDownTime;

    public SignInnerDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void initParams(int minWidth, int maxWidth, int color, float velocityFilterWeight, boolean clearOnDoubleClick) {
        mMinWidth = minWidth;
        mMaxWidth = maxWidth;
        mPaint.setColor(color);
        mVelocityFilterWeight = velocityFilterWeight;
        mClearOnDoubleClick = clearOnDoubleClick;
    }

    /**
     * Created once, the first time the view has a nonzero size; before that mBitmap and mCanvas
     * stay null.
     */
    private void ensureBitmap() {
        if (mBitmap == null && getWidth() > 0 && getHeight() > 0) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }

    /** Earlier strokes to write on, fitted to the pad. */
    public void setTransparentBitmap(Bitmap bitmap) {
        ensureBitmap();
        if (mCanvas == null || bitmap == null) {
            return;
        }
        // The old content is cleared first, so the loaded picture replaces it rather than
        // overlaying it. The picture is stretched to the pad even when its aspect ratio differs.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mCanvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, mBitmap.getWidth(), mBitmap.getHeight(), true), 0, 0, null);
        mEmpty = false;
        invalidate();
    }

    /** The strokes on a transparent bitmap of the pad's size. */
    public Bitmap getTransparentSignatureBitmap() {
        // Null until the view has been laid out.
        ensureBitmap();
        return mBitmap;
    }

    public void clearView() {
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        mEmpty = true;
        // Dropping the last point keeps a move that arrives before the next down from drawing a
        // segment.
        mLastPoint = null;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureBitmap();
        // Returning false refuses the gesture, so its later events are not delivered.
        if (mCanvas == null) {
            return false;
        }
        TimedPoint point = new TimedPoint(event.getX(), event.getY(), event.getEventTime());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The double tap clears and returns false without updating mLastDownTime, so the
                // rest of that gesture draws nothing.
                if (mClearOnDoubleClick && event.getEventTime() - mLastDownTime < DOUBLE_CLICK_MILLIS) {
                    clearView();
                    return false;
                }
                mLastDownTime = event.getEventTime();
                mLastPoint = point;
                mLastVelocity = 0;
                // A stroke starts at the middle width, e.g. 6.5 for minimum 3 and maximum 10.
                mLastWidth = (mMinWidth + mMaxWidth) / 2f;
                if (mEmpty) {
                    mEmpty = false;
                    if (mSignListener != null) {
                        mSignListener.onStartSigning();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLastPoint != null) {
                    // With weight 0.8 the new speed counts 80% and the previous smoothed speed
                    // 20%, damping jitter between events.
                    float velocity = mVelocityFilterWeight * point.velocityFrom(mLastPoint)
                            + (1 - mVelocityFilterWeight) * mLastVelocity;
                    // Width falls as speed rises and never drops below the minimum. With maximum
                    // 10, speed 0 gives 10 and speed 1 gives 5. Speed 4 gives 2, which is raised
                    // to a minimum of 3.
                    float width = Math.max(mMinWidth, mMaxWidth / (velocity + 1));
                    // Each segment uses the mean of the new and previous widths, so thickness
                    // changes gradually along the stroke.
                    mPaint.setStrokeWidth((width + mLastWidth) / 2f);
                    mCanvas.drawLine(mLastPoint.x, mLastPoint.y, point.x, point.y, mPaint);
                    mLastPoint = point;
                    mLastVelocity = velocity;
                    mLastWidth = width;
                    invalidate();
                    if (mSignListener != null) {
                        mSignListener.onCalligraphicChage();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a last point, moves that come before the next down draw nothing.
                mLastPoint = null;
                if (mSignListener != null) {
                    mSignListener.onSigned();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
