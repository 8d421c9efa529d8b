/*
 * Draws one red mask with a frame-counted fade on a SurfaceHolder canvas, on top of masks that
 * have already finished. Each draw call waits about 16 ms and clears the canvas. It then paints
 * the given masks at alpha 178 and its own mask at an alpha that rises (append) or falls (remove)
 * over 18 frames. When the frames run out, or when it is forced, it reports its direction and mask
 * to the end listener.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.eltator.model.RedMask;

import java.util.List;

public class AppendMaskDrawer {

    private final static float TRANSIENT_SECONDS = 0.3f;
    private RedMask mRedMask;
    private Paint mPaint;
    private float transientFrame;
    private int currentFrame;
    private AppendOrRemoveCharecterEndListener mEndListener;
    private boolean mAppendOrRemove;

    public AppendMaskDrawer(RedMask redMask, boolean appendOrRemove) {
        mPaint = new Paint();
        mPaint.setColor(0xFF3366);
        mRedMask = redMask;
        transientFrame = 18;
        currentFrame = 0;
        mAppendOrRemove = appendOrRemove;
    }

    /**
     * Advances one frame per call. With 18 frames, frame 9 gives 178 * 9 / 18 = 89 in either
     * direction. Past frame 18 the listener fires and the count is clamped back to 18, so every
     * later call fires it again and returns 178 for append or 0 for remove.
     */
    private int getCurrentFrameAlpha() {
        currentFrame = currentFrame + 1;
        if (currentFrame > transientFrame) {
            // notify end append!
            if (mEndListener != null) {
                mEndListener.onFinish(mAppendOrRemove, mRedMask);
            }
            currentFrame = (int) transientFrame;
        }
        // alpha fades in when appending and fades out when removing, up to 178
        int alpha = (int) (178 * (currentFrame / transientFrame <= 1 ? currentFrame / transientFrame : 1));
        return mAppendOrRemove ? alpha : 178 - alpha;
    }

    /**
     * A bespread mask with neither bitmap nor matrix fills the whole canvas with the paint colour.
     * Otherwise the bitmap is drawn only when both bitmap and matrix are set; with just one of
     * them, nothing is drawn.
     */
    private void drawRedMask(Canvas canvas, RedMask redMask, Paint paint) {
        Bitmap drawRedMaskBitmap = redMask.getMaskBitmap();
        Matrix drawRedMaskMatrix = redMask.getMaskMatrix();
        if (redMask.isBespread() && (drawRedMaskBitmap == null && drawRedMaskMatrix == null)) {
            canvas.drawColor(paint.getColor());
        } else if (drawRedMaskBitmap != null && drawRedMaskMatrix != null) {
            canvas.drawBitmap(redMask.getMaskBitmap(), redMask.getMaskMatrix(), paint);
        }
    }

    /**
     * Jumps to the last frame, so the next draw shows the final alpha and fires the end listener.
     */
    public void banAnimation() {
        currentFrame = (int) transientFrame;
    }

    public void draw(SurfaceHolder surfaceHolder, Matrix matrix, List<RedMask> recentMasks) {
        // Sleeps 16 ms minus the time since nowT, spacing frames about 16 ms apart. An interrupt
        // restores the thread's interrupted flag.
        long nowT = System.currentTimeMillis();
        long deltaT = System.currentTimeMillis() - nowT;
        if (deltaT < 16) {
            try {
                Thread.sleep(16 - deltaT);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        if (surfaceHolder == null) {
            return;
        }
        synchronized (surfaceHolder) {
            Canvas canvas = surfaceHolder.lockCanvas();
            // The frame counter only advances when a canvas was obtained and this drawer has a
            // mask.
            if (canvas != null && mRedMask != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.save();
                canvas.setMatrix(matrix);
                mPaint.setAlpha(178);
                for (RedMask mask : recentMasks) {
                    drawRedMask(canvas, mask, mPaint);
                }
                mPaint.setAlpha(getCurrentFrameAlpha());
                drawRedMask(canvas, mRedMask, mPaint);
                canvas.restore();
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }


    /**
     * Fires the end listener without changing the frame count.
     */
    public void forceEndAnimating() {
        if (mEndListener != null) {
            mEndListener.onFinish(mAppendOrRemove, mRedMask);
        }
    }

    public RedMask getRedMask() {
        return mRedMask;
    }

    public void setEndListener(AppendOrRemoveCharecterEndListener endListener) {
        mEndListener = endListener;
    }


    public interface AppendOrRemoveCharecterEndListener {
        void onFinish(boolean appendOrRemove, RedMask endRedMask);
    }
}
