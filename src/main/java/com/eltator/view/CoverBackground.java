/*
 * Draws a solid mask in a settable colour over the view, with a transparent window cut out where
 * the crop rectangle lies. Two quick taps inside that window are reported as a double click. The
 * window is erased inside a saved layer, so only the mask fill is removed and not what lies
 * beneath the view. onTouchEvent and a delayed reset runnable share mClickTimes for tap counting.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.VersaExecutor;

public class CoverBackground extends FrameLayout {

    private Paint mPaint;

    private int mClickTimes = 0;

    /**
     * Posted on the first tap and removed on the second, so taps more than 500 ms apart start
     * over.
     */
    private Runnable mDoubleClickRunnable = this::resetClickCount;

    private void resetClickCount() {
        mClickTimes = 0;
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
        invalidate();
    }

    private int mBgColor;

    private RectF tempRect = new RectF();
    private RectF mCropRect;

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    private OnDoubleClickListener mListener;

    public CoverBackground(@NonNull Context context) {
        super(context);
        init();
    }

    public CoverBackground(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverBackground(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //重写ondraw回调
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        tempRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The offscreen layer confines the DST_OUT erase to the fill drawn here; restore
        // composites the result onto the view's canvas.
        canvas.saveLayer(tempRect, null, Canvas.ALL_SAVE_FLAG);

        // 背景需用普通模式绘制，清除上次绘制留下的混合模式
        mPaint.setXfermode(null);
        mPaint.setColor(mBgColor);
        canvas.drawRect(tempRect, mPaint);

        // DST_OUT with an opaque colour clears the destination wherever the rectangle covers,
        // leaving that area fully transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mPaint.setColor(0xffffffff);
        // Until setCropRectF is called there is no hole, and the fill covers the whole view.
        if (mCropRect != null) {
            canvas.drawRect(mCropRect, mPaint);
        }

        canvas.restore();
    }

    //设置裁剪区域
    public void setCropRectF(RectF rectF) {
        // The rectangle is kept by reference, so later changes to it appear only after another
        // invalidate.
        this.mCropRect = rectF;
        invalidate();
    }

    //设置点击事件监听
    public void setOnDoubleClickListener(OnDoubleClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Down events outside the window are ignored and leave the count unchanged.
            if (mCropRect != null && mCropRect.contains(event.getX(), event.getY())) {
                mClickTimes++;
                if (mClickTimes == 1) {
                    // Starts a 500 ms window; if no second tap arrives in time, the runnable sets
                    // the count back to 0.
                    VersaExecutor.uiThreadHandler().postDelayed(mDoubleClickRunnable, 500);
                } else if (mClickTimes == 2) {//双击事件
                    VersaExecutor.uiThreadHandler().removeCallbacks(mDoubleClickRunnable);
                    // The count and the pending reset are both cleared before notifying, so a
                    // third tap starts a new pair.
                    mClickTimes = 0;
                    if (mListener != null) {
                        mListener.onDoubleClick();
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
