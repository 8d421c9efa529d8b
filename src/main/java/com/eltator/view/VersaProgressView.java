/*
 * A progress bar that draws a filled rectangle across its width and advances itself on every draw
 * until it reaches 95 percent. Each onDraw draws the current fraction, adds the step and asks for
 * another draw, so the bar animates without a timer. startProgress resets it and sets the step and
 * listener, while updateProgress switches to values set by the caller.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VersaProgressView extends LinearLayout {

    private Paint mPaint;
    private float mProgress = 0.00f;

    /**
     * Static, so it is shared by every instance: starting one bar changes the step of all others.
     */
    private static float STEP = 0.01f;

    private static final float MAX = 0.95f;
    public static final float STEP_NORMAL = 0.01f;
    public static final float STEP_SLOW = 0.0015f;
    private static final float MIDDLE = 0.7f;
    private OnProgressUpdateListener mListener;
    private boolean autoIncreate = true;

    public VersaProgressView(Context context) {
        this(context, null);
    }

    public VersaProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VersaProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout skips onDraw by default, and the bar is drawn and advanced there.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffff3366);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // mProgress is a fraction of the width, so 0.5 on a 400-pixel-wide view fills 200 pixels.
        canvas.drawRect(new RectF(0, 0, width * (mProgress), height), mPaint);

        if (!autoIncreate) {
            return;
        }
        mProgress += STEP;

        // On the first overshoot the value is clamped to 0.95 and drawn once more; from then on
        // the previous value is no longer below MAX, so the bar stops asking for draws and the
        // listener is not called again.
        if (mProgress > MAX) {
            if (mProgress - STEP < MAX) {
                mProgress = MAX;
                invalidate();
            }

            return;
        }

        // 超过中点后，非慢速的进度改用较小的步长
        if (mProgress >= MIDDLE && STEP > STEP_SLOW) {
            STEP = 0.008f;
        }
        if (mListener != null) {
            mListener.onProgressUpdate(mProgress);
        }

        invalidate();
    }

    public void removeListener() {
        mListener = null;
    }

    public void startProgress() {
        STEP = STEP_NORMAL;
        startProgress(STEP, null);
    }

    public void startProgress(float step, OnProgressUpdateListener listener) {
        STEP = step;
        mProgress = 0.0f;
        autoIncreate = true;
        mListener = listener;
        invalidate();
    }

    public void updateProgress(float progress) {
        // Turns off self-advance, so onDraw only draws the given value and stops scheduling draws.
        autoIncreate = false;
        mProgress = progress;
        invalidate();
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(float progress);
    }
}
