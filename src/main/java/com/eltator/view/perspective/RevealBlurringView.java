package com.eltator.view.perspective;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading overlay's background: a blurred copy of another view (or of a given bitmap), shown
 * through a circle that grows from the centre (the reveal). The blur is a copy scaled down by
 * BLUR_SCALE and drawn back up with filtering.
 */
public class RevealBlurringView extends View {

    private static final int BLUR_SCALE = 8;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path mPath = new Path();
    private View mBlurredView;
    private Bitmap mBlurred;
    private ValueAnimator mReveal;
    private float mRadius;
    private boolean mMasked = true;

    public RevealBlurringView(Context context) {
        this(context, null);
    }

    public RevealBlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View view) {
        mBlurredView = view;
    }

    public void setBitmap(Bitmap bitmap) {
        mBlurred = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / BLUR_SCALE), Math.max(1, bitmap.getHeight() / BLUR_SCALE), true);
        invalidate();
    }

    /**
     * Takes a new blurred copy of the blurred view and reveals it from the centre.
     */
    public void forceInvalidate() {
        if (mBlurredView != null && mBlurredView.getWidth() > 0 && mBlurredView.getHeight() > 0) {
            Bitmap copy = Bitmap.createBitmap(Math.max(1, mBlurredView.getWidth() / BLUR_SCALE),
                    Math.max(1, mBlurredView.getHeight() / BLUR_SCALE), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(copy);
            canvas.scale(1f / BLUR_SCALE, 1f / BLUR_SCALE);
            mBlurredView.draw(canvas);
            mBlurred = copy;
        }
        if (mReveal != null) {
            mReveal.cancel();
        }
        mMasked = true;
        float full = (float) Math.hypot(getWidth(), getHeight()) / 2;
        mReveal = ValueAnimator.ofFloat(mRadius, full).setDuration(300);
        mReveal.addUpdateListener(animation -> {
            mRadius = (float) animation.getAnimatedValue();
            invalidate();
        });
        mReveal.start();
    }

    public boolean isAnimating() {
        return mReveal != null && mReveal.isRunning();
    }

    /**
     * Shows the whole blurred copy, with no reveal circle.
     */
    public void removeMask() {
        if (mReveal != null) {
            mReveal.cancel();
        }
        mMasked = false;
        invalidate();
    }

    /**
     * The next reveal starts from nothing again.
     */
    public void resetPath() {
        mRadius = 0;
        mMasked = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurred == null) {
            return;
        }
        canvas.save();
        if (mMasked) {
            mPath.reset();
            mPath.addCircle(getWidth() / 2f, getHeight() / 2f, mRadius, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        canvas.drawBitmap(mBlurred, null, new Rect(0, 0, getWidth(), getHeight()), mPaint);
        canvas.restore();
    }
}
