package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * An offscreen canvas of a fixed size that its renderers draw into, one over the other in the
 * order added; render reads the result back as a bitmap of the set config.
 */
public class RenderCanvas {
    private final int mWidth;
    private final int mHeight;
    private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    private final List<FilterRenderer> mRenderers = new ArrayList<>();

    public RenderCanvas(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setConfig(Bitmap.Config config) {
        mConfig = config;
    }

    public void addRenderer(FilterRenderer renderer) {
        mRenderers.add(renderer);
    }

    public Bitmap render() {
        Bitmap result = Bitmap.createBitmap(mWidth, mHeight, mConfig);
        Canvas canvas = new Canvas(result);
        for (FilterRenderer renderer : mRenderers) {
            canvas.drawBitmap(renderer.drawFrame(mWidth, mHeight, mConfig), 0, 0, null);
        }
        return result;
    }

    public void release() {
        mRenderers.clear();
    }
}
