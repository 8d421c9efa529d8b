// Stand-in for cn.com.feng.lib's native animated-webp player (not served). It decodes the file's
// first frame with the platform decoder and plays that one frame: start and resume hand it to the
// listener, fillBitmap draws it into the caller's bitmap.
package cn.com.feng.lib.jnimodule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class WebpPlayer {

    private String mPath;
    private Bitmap mFrame;
    private FrameListener mListener;
    private boolean mPlaying;

    public void setDataSource(String path) {
        mPath = path;
    }

    /** false when the file cannot be decoded. */
    public boolean prepare() {
        mFrame = mPath == null ? null : BitmapFactory.decodeFile(mPath);
        return mFrame != null;
    }

    public int getCanvasWidth() {
        return mFrame == null ? 0 : mFrame.getWidth();
    }

    public int getCanvasHeight() {
        return mFrame == null ? 0 : mFrame.getHeight();
    }

    /** A listener set while playing gets the frame at once, as the native player's next frame. */
    public void setListener(FrameListener listener) {
        mListener = listener;
        if (mPlaying) {
            deliver();
        }
    }

    public void start() {
        mPlaying = true;
        deliver();
    }

    public void resume() {
        if (!mPlaying) {
            mPlaying = true;
            deliver();
        }
    }

    public void pause() {
        mPlaying = false;
    }

    public void seekTo(long frame) {
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void deliver() {
        if (mListener != null && mFrame != null) {
            mListener.onNewFrame(new BaseDecoder(mPath), 0L, 0L, false, 0L);
        }
    }

    public void fillBitmap(Bitmap target) {
        if (mFrame == null || target == null || target.isRecycled()) {
            return;
        }
        new Canvas(target).drawBitmap(mFrame, null, new android.graphics.Rect(0, 0, target.getWidth(), target.getHeight()), null);
    }

    public void destroy() {
        mPlaying = false;
        mListener = null;
        mPath = null;
        if (mFrame != null) {
            mFrame.recycle();
            mFrame = null;
        }
    }
}
