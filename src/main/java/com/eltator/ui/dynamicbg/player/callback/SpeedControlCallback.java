package com.eltator.ui.dynamicbg.player.callback;

/**
 * What a video player calls around each decoded frame. preRender holds the frame back until its
 * presentation time has come, counted from the first frame, so the video plays at its own speed;
 * postRender draws it (recording it as well when asked).
 */
public abstract class SpeedControlCallback {

    private static final long NO_TIME = -1;

    private long mFirstPresentationTimeUs = NO_TIME;
    private long mFirstFrameNanos;

    public void preRender(long presentationTimeUs) {
        long now = System.nanoTime();
        if (mFirstPresentationTimeUs == NO_TIME || presentationTimeUs < mFirstPresentationTimeUs) {
            mFirstPresentationTimeUs = presentationTimeUs;
            mFirstFrameNanos = now;
            return;
        }
        long dueNanos = mFirstFrameNanos + (presentationTimeUs - mFirstPresentationTimeUs) * 1000;
        long waitNanos = dueNanos - now;
        if (waitNanos > 0) {
            try {
                Thread.sleep(waitNanos / 1000000, (int) (waitNanos % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public abstract void postRender(boolean recordEnabled, boolean previewEnabled);

    /** The decoder's buffer is x by y; the picture sits in its corner. */
    public abstract void adjustRenderUVPosition(int x, int y);

    /** The player starts over (a loop or a new video): the clock starts again at the next frame. */
    public void reInit() {
        mFirstPresentationTimeUs = NO_TIME;
    }
}
