/*
 * Draws a circular recording progress ring: a full background circle, with a rounded-cap arc on
 * top whose sweep is proportional to progress. Both paints share one stroke width, set in dp
 * during init or in pixels through setStrokeWidth. Every setter redraws the view.
 */
package com.eltator.ui.videocamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltator.util.DisplayUtil;

public class RecordProgress extends View {
    /**
     * The fraction of the ring to fill; a value of 1 sweeps a full circle.
     */
    private float mProgress;
    private float mStrokeWidth;
    private Paint mBgPaint;
    private Paint mProgressPaint;

    public RecordProgress(Context context) {
        super(context);
        mBgPaint = new Paint();
        mProgressPaint = new Paint();
        init();
    }

    public RecordProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBgPaint = new Paint();
        mProgressPaint = new Paint();
        init();
    }

    public RecordProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint = new Paint();
        mProgressPaint = new Paint();
        init();
    }

    private void init() {
        mStrokeWidth = DisplayUtil.dip2px(getContext(), 5);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(Color.parseColor("#bfffffff"));
        mBgPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(Color.parseColor("#fb4b4e"));
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the whole ring
        // inside the view; a 10 px stroke, for example, gives a 5 px inset.
        float rectInset = mStrokeWidth / 2.0F;
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2 - rectInset, mBgPaint);
        RectF rect = new RectF(rectInset, rectInset, getMeasuredWidth() - rectInset, getMeasuredHeight() - rectInset);
        // The arc starts just clockwise of 12 o'clock (-90 would be straight up) and sweeps
        // clockwise by 360 * progress degrees, so a progress of 0.25 covers a quarter turn.
        canvas.drawArc(rect, -88.0F, (float) 360 * mProgress, false, mProgressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes the view a square whose side equals the measured height, matching the radius that
        // onDraw takes from the width.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }

    /**
     * Only redraws; progress is left unchanged.
     */
    public void pause() {
        invalidate();
    }

    public void reset() {
        setProgress(0f);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Sets both paints to the same width in pixels, and later draws use it for the inset as well.
     */
    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mBgPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }
}
