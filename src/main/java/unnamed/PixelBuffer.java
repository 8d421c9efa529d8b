package unnamed;

import android.graphics.Bitmap;

/**
 * An offscreen surface of a fixed size that a FilterRenderer draws into; getBitmap draws one frame
 * and reads it back as a bitmap of the set config (ARGB_8888 unless set).
 */
public class PixelBuffer {
    private final int mWidth;
    private final int mHeight;
    private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    private FilterRenderer mRenderer;

    public PixelBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setConfig(Bitmap.Config config) {
        mConfig = config;
    }

    public void setRenderer(FilterRenderer renderer) {
        mRenderer = renderer;
    }

    /** Null until a renderer is set. */
    public Bitmap getBitmap() {
        if (mRenderer == null) {
            return null;
        }
        return mRenderer.drawFrame(mWidth, mHeight, mConfig);
    }

    public void release() {
        mRenderer = null;
    }
}
