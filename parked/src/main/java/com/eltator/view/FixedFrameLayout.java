/*
 * Hosts child views that always fill the size the parent offers, and can route child drawing
 * through a magnifier's off-screen buffer. onMeasure sizes from the measure specs alone.
 * measureTargetSize separately turns a ratio and the bounds from setMaxSize into a fitted width
 * and height. The IMagnifyable methods forward to one MagnifyBufferingWrapper built with this
 * view. dispatchDraw picks its path by whether that wrapper currently holds a live bitmap and
 * canvas.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.ui.workspce.eraser.IMagnifyable;
import com.eltator.ui.workspce.eraser.MagnifyBufferingWrapper;

public class FixedFrameLayout extends FrameLayout implements IMagnifyable {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;
    private int mMaxHeight = 0;
    private int mMaxWidth = 0;
    private float mRatio = 0;
    private MagnifyBufferingWrapper mMagnifyBufferingWrapper = new MagnifyBufferingWrapper(this);

    public FixedFrameLayout(Context context) {
        this(context, null);
    }

    public FixedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears both ratio forms but keeps the bounds from setMaxSize, and requests no layout.
     */
    public void reset() {
        Utils.sysout("onSizeChanged...reset:" + 0);
        mRatio = 0;
        mRatioWidth = 0;
        mRatioHeight = 0;
    }

    /**
     * 设置按照比例缩放
     *
     * @param width  宽
     * @param height 高
     */
    public void setAspectRatio(int width, int height) {
        // Zero is allowed for either side.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    /**
     * 设置按照比例缩放
     *
     * @param ratio 比例，真值
     */
    public void setAspectRatio(float ratio) {
        Utils.sysout("onSizeChanged...setAspectRatio:" + ratio);
        mRatio = ratio;
        requestLayout();
    }

    /**
     * Only stores the bounds used by measureTargetSize; no relayout is requested.
     */
    public void setMaxSize(int w, int h) {
        mMaxHeight = h;
        mMaxWidth = w;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken without checking the mode, so an AT_MOST or UNSPECIFIED spec still
        // yields its size value.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        for (int i = 0; i < getChildCount(); i++) {
            // forceLayout marks each child dirty so its next layout pass re-runs even when its
            // specs repeat.
            getChildAt(i).forceLayout();
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Fits to the max width first, then clamps to the max height if one is set. Example: bounds
     * 1080x1440 and ratio 0.5 give 1080x2160; 2160 exceeds 1440, so the result is 720x1440. A max
     * height of 0 leaves the height unbounded.
     */
    public int[] measureTargetSize(float ratio) {
        int tw = mMaxWidth;
        int th = (int) (mMaxWidth / ratio);
        if (mMaxHeight > 0 & th > mMaxHeight) {
            th = mMaxHeight;
            tw = (int) (mMaxHeight * ratio);
        }
        return new int[]{tw, th};
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Normal drawing is used whenever the wrapper lacks a canvas or its bitmap is absent or
        // recycled.
        if (mMagnifyBufferingWrapper == null || mMagnifyBufferingWrapper.mCanvas == null
                || mMagnifyBufferingWrapper.mBitmap == null || mMagnifyBufferingWrapper.mBitmap.isRecycled()) {
            super.dispatchDraw(canvas);
        } else {
            // On the buffered path the screen receives only the wrapper bitmap, while children are
            // drawn into the wrapper's canvas instead, twice when repeat drawing is on.
            canvas.drawBitmap(mMagnifyBufferingWrapper.mBitmap, 0, 0, null);
            super.dispatchDraw(mMagnifyBufferingWrapper.mCanvas);
            if (mMagnifyBufferingWrapper.enableRepeatDraw) {
                super.dispatchDraw(mMagnifyBufferingWrapper.mCanvas);
            }
        }
    }

    @Override
    public void destroyMagnifyBitmap() {
        if (mMagnifyBufferingWrapper != null) {
            mMagnifyBufferingWrapper.destroyMagnifyBitmap();
        }
        // Redraw so the next pass can fall back to normal drawing once the buffer is gone.
        invalidate();
    }

    @Override
    public Bitmap getMagnifyBitmap() {
        return null != mMagnifyBufferingWrapper ? mMagnifyBufferingWrapper.getMagnifyBitmap() : null;
    }

    @Override
    public void prepareMagnifyBitmap() {
        if (mMagnifyBufferingWrapper != null) {
            mMagnifyBufferingWrapper.prepareMagnifyBitmap();
        }
    }

    @Override
    public void repeatDraw(boolean repeatDraw) {
        if (mMagnifyBufferingWrapper != null) {
            mMagnifyBufferingWrapper.repeatDraw(repeatDraw);
        }
    }

    @Override
    public void refresh() {
        invalidate();
    }

    /**
     * Unlike setAspectRatio, both overloads only store values and request no layout.
     */
    public void updateRatio(float ratio) {
        mRatio = ratio;
    }

    public void updateRatio(int width, int height) {
        mRatioWidth = width;
        mRatioHeight = height;
    }
}
