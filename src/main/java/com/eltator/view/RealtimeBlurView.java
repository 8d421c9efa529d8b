package com.eltator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.eltator.util.BlurUtil;
import com.eltator.video.ExoVideoView;

/**
 * Shows a blurred, lightly tinted copy of what lies behind it in the window. It copies the window
 * before each frame; with setBlurOneTime(true) (or blurOneTime()) it copies once and keeps that
 * picture, until setCanvasInit(true) asks for a new copy.
 */
public class RealtimeBlurView extends View {

    /**
     * Lets the blur include a playing video, whose frames a window copy does not contain.
     */
    public interface RealtimeBlurViewCallback {
        ExoVideoView getExoVideoView();

        boolean isVideo();
    }

    private static final int DOWNSAMPLE = 4;
    private static final int OVERLAY_COLOR = Color.argb(0x66, 0xFF, 0xFF, 0xFF);

    private float mBlurRadius = 10;
    private boolean mCanvasInit = true;
    private boolean mBlurOneTime;
    private boolean mRemoved;
    private boolean mRendering;
    private boolean mSelfInvalidated;
    private Bitmap mBlurred;
    private RealtimeBlurViewCallback mCallback;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The frame this view asked for to show a new copy does not make another copy.
            if (mSelfInvalidated) {
                mSelfInvalidated = false;
                return true;
            }
            if (isShown() && (mCanvasInit || !mBlurOneTime)) {
                mCanvasInit = false;
                capture();
            }
            return true;
        }
    };

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(RealtimeBlurViewCallback callback) {
        mCallback = callback;
    }

    /**
     * 1 to 25 pixels of the downsampled copy.
     */
    public void setBlurRadius(float radius) {
        mBlurRadius = Math.max(1, Math.min(25, radius));
        mCanvasInit = true;
        invalidate();
    }

    /**
     * true: copy the window again before the next frame.
     */
    public void setCanvasInit(boolean canvasInit) {
        mCanvasInit = canvasInit;
    }

    public void setBlurOneTime(boolean blurOneTime) {
        mBlurOneTime = blurOneTime;
    }

    /**
     * Blurs what is behind now, once, and keeps showing it.
     */
    public void blurOneTime() {
        mBlurOneTime = true;
        mCanvasInit = true;
        invalidate();
    }

    /**
     * Stops copying the window; the last blurred picture stays.
     */
    public void remove() {
        mRemoved = true;
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mRemoved) {
            getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        // Left out of its own copy of the window.
        if (!mRendering) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurred != null) {
            mDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBlurred, null, mDst, mPaint);
        }
        canvas.drawColor(OVERLAY_COLOR);
    }

    private void capture() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap copy = Bitmap.createBitmap(Math.max(1, width / DOWNSAMPLE), Math.max(1, height / DOWNSAMPLE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        int[] location = new int[2];
        getLocationInWindow(location);
        canvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        canvas.translate(-location[0], -location[1]);
        mRendering = true;
        try {
            getRootView().draw(canvas);
            drawVideoFrame(canvas);
        } finally {
            mRendering = false;
        }
        Bitmap blurred = BlurUtil.apply(getContext(), copy, (int) mBlurRadius);
        mBlurred = blurred != null ? blurred : copy;
        mSelfInvalidated = true;
        invalidate();
    }

    private void drawVideoFrame(Canvas canvas) {
        if (mCallback == null || !mCallback.isVideo() || mCallback.getExoVideoView() == null) {
            return;
        }
        ExoVideoView video = mCallback.getExoVideoView();
        Bitmap frame = video.getBitmap();
        if (frame == null) {
            return;
        }
        int[] location = new int[2];
        video.getLocationInWindow(location);
        canvas.drawBitmap(frame, null, new Rect(location[0], location[1], location[0] + video.getWidth(), location[1] + video.getHeight()), mPaint);
    }
}
