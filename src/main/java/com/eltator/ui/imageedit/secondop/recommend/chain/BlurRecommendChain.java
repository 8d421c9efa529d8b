/*
 * Blurs the record's background in memory. Its pixels are copied into an int array and put through
 * three pairs of box passes, rows first and then columns. The result is written to a new ARGB_8888
 * bitmap that replaces the background. A missing background or a radius of zero or less leaves the
 * record unchanged.
 */
package com.eltator.ui.imageedit.secondop.recommend.chain;

import android.content.Context;
import android.graphics.Bitmap;

import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

/**
 * A template's blur of the background: the background picture blurred with the radius the
 * template gives (three box passes each way, close to a gaussian blur, whatever blur type it
 * names), the original kept.
 */
public class BlurRecommendChain extends RecommendChain<Object> {
    private final String mTarget;
    private final int mRadius;

    public BlurRecommendChain(Context context, String target, String type, int radius, String effectTracer) {
        super(context, null);
        mTarget = target;
        mRadius = radius;
    }

    @Override
    public void realOperate(ImageEditRecord currentRecord, ImageEditRecord targetRecord) {
        Bitmap background = targetRecord.getBackgroundBitmap();
        if (background == null || mRadius <= 0) {
            return;
        }
        int width = background.getWidth();
        int height = background.getHeight();
        int[] pixels = new int[width * height];
        background.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // A third of the radius per pass, so the three passes together spread about as far as the
        // radius. For example, radius 10 gives 3, a 7-pixel window, and radii below 3 are raised
        // to 1.
        int box = Math.max(1, mRadius / 3);
        for (int pass = 0; pass < 3; pass++) {
            // Rows go from pixels into buffer (step 1 inside a row, width between rows). Columns
            // go from buffer back into pixels (step width, 1 between columns). So every pass ends
            // with its result in pixels.
            boxBlur(pixels, buffer, width, height, box, 1, width);
            boxBlur(buffer, pixels, height, width, box, width, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        targetRecord.changeBackgroundImage(ImageCache.fromBitmap(blurred));
    }

    /** One pass along lines of the given length: each pixel the mean of the 2r+1 around it. */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // Near the edges the window is cut to the image, and n counts only the pixels
                // inside it; at i = 0 with r = 3 the mean is over 4 pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[start + k * step];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit makes the
                    // packed int negative.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }

    @Override
    public int getMenuFilterType() {
        // Menu filter type 5 when the template targets BACKGROUND, 1 for any other target.
        return "BACKGROUND".equals(mTarget) ? 5 : 1;
    }

    @Override
    public boolean isNeedDownload() {
        return false;
    }

    @Override
    public String getSecondOpCode() {
        return "BLUR";
    }
}
