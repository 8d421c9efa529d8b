/*
 * Draws a looping two-ball loading animation on a SurfaceHolder from its own thread at about 60
 * frames per second. Around the center point, one ball grows to maxRadius while the opposite ball
 * shrinks by the same amount. stopAnim clears the volatile running flag and waits for the thread
 * to end. The center point is read every frame, so outside changes to it show up on the next
 * frame.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.eltator.R;

public class LoadingSurfaceDrawer {
    private volatile boolean mIsRunning = true;
    private SurfaceHolder mSurfaceHolder;
    private PointF mCenterP;
    private Paint mPaint;
    private static final int[] COLORS = {0xFFDEB0FB, 0xFFFFCF49, 0xFF78DDFB, 0xFFFF6189};
    private int expandingBallColorIndex = 0;
    private double expandingBallAngel, diminishingBallAngel;
    private float maxRadius;
    private long startTime;

    public LoadingSurfaceDrawer(Context context, @NonNull SurfaceHolder surfaceHolder, @NonNull PointF centerP) {
        mSurfaceHolder = surfaceHolder;
        mCenterP = centerP;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        expandingBallAngel = 0;
        diminishingBallAngel = Math.PI;
        maxRadius = context.getResources().getDimensionPixelOffset(R.dimen.append_paster_dialog_anim_radius);
    }

    /**
     * A Thread can start only once, so each drawer animates one time and a second call throws.
     */
    public void startAnim() {
        drawThread.start();
    }

    /**
     * Returns once the draw thread has finished its frame and ended, so the surface can go.
     */
    public void stopAnim() {
        mIsRunning = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private Thread drawThread = new Thread() {
        @Override
        public void run() {
            super.run();
            while (mIsRunning) {
                // 本帧结束时间，与开始时间间隔 1000 / 60 毫秒
                long diff = System.currentTimeMillis() - startTime;
                // 1000 / 60 is integer division, so frames are spaced at least 16 ms apart;
                // startTime is 0 before the first frame, so that frame draws at once.
                if (diff < 1000 / 60) {
                    try {
                        Thread.sleep(1000 / 60 - diff);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(mSurfaceHolder != null) {
                    synchronized (mSurfaceHolder) {
                        Canvas canvas = null;
                        // 开始加锁 拿到canvas
                        canvas = mSurfaceHolder.lockCanvas();
                        if (canvas != null) {
                            // 清空画布
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            canvas.save();
                            canvas.translate(mCenterP.x, mCenterP.y);
                            // The radius follows the sine of the angle within its current quarter
                            // turn, so it rises from 0 to maxRadius over 90 degrees; each ball's
                            // center sits one radius from the center point, so its edge touches
                            // that point.
                            double distanceRatio = Math.sin(expandingBallAngel % (Math.PI / 2));
                            double expandingBallR = distanceRatio * maxRadius;
                            double diminishingBallR = maxRadius - expandingBallR;
                            mPaint.setColor(COLORS[expandingBallColorIndex % COLORS.length]);
                            canvas.drawCircle((float) (expandingBallR * Math.cos(expandingBallAngel)), (float) (expandingBallR * Math.sin(expandingBallAngel)), (float) expandingBallR, mPaint);
                            // The shrinking ball takes the previous color, and adding
                            // COLORS.length keeps the index non-negative, so index 0 gives
                            // COLORS[3].
                            mPaint.setColor(COLORS[(COLORS.length + expandingBallColorIndex - 1) % COLORS.length]);
                            canvas.drawCircle((float) (diminishingBallR * Math.cos(diminishingBallAngel)), (float) (diminishingBallR * Math.sin(diminishingBallAngel)), (float) diminishingBallR, mPaint);
                            // Each frame advances 2 degrees, so a quarter turn takes about 45
                            // frames, roughly 0.75 s at 60 fps.
                            double target = 1 * Math.PI / 180.0 * 2;
                            // When the step would cross a quarter-turn boundary, the expanding
                            // ball jumps half a turn and the diminishing ball takes its old place,
                            // so the ball that just reached full size keeps its spot and color and
                            // starts shrinking while a new ball in the next color grows opposite
                            // it.
                            if ((expandingBallAngel + target) % (Math.PI / 2) < expandingBallAngel % (Math.PI / 2)) {
                                expandingBallAngel += target;
                                expandingBallColorIndex += 1;
                                expandingBallAngel += Math.PI;
                                diminishingBallAngel = expandingBallAngel - Math.PI;
                            } else {
                                expandingBallAngel += target;
                                diminishingBallAngel = expandingBallAngel + Math.PI;
                            }
                            canvas.restore();
                            mSurfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
                startTime = System.currentTimeMillis();
            }
        }
    };
}
