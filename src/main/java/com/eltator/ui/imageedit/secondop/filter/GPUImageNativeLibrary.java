package com.eltator.ui.imageedit.secondop.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * STAND-IN for the bitmap functions of the app's own GPUImage build (native code in a fork of
 * GPUImage's native library; the served library has none of them): a bitmap's pixels kept in a
 * buffer, and two such pictures merged as the first one's brightness (Y) with the second one's
 * colour (U, V).
 */
public class GPUImageNativeLibrary {

    /** The bitmap's pixels (ARGB) with its size in front. */
    public static ByteBuffer storeBitmapData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer buffer = ByteBuffer.allocateDirect((pixels.length + 2) * 4).order(ByteOrder.nativeOrder());
        IntBuffer ints = buffer.asIntBuffer();
        ints.put(width).put(height).put(pixels);
        return buffer;
    }

    /**
     * Fills out (of the pictures' size) with the brightness of luma and the colour of chroma; the
     * alpha is luma's.
     */
    public static void mergeYUVToNewBitmap(Bitmap out, ByteBuffer luma, ByteBuffer chroma) {
        IntBuffer a = luma.asIntBuffer();
        IntBuffer b = chroma.asIntBuffer();
        int width = Math.min(out.getWidth(), Math.min(a.get(0), b.get(0)));
        int height = Math.min(out.getHeight(), Math.min(a.get(1), b.get(1)));
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = a.get(2 + y * a.get(0) + x);
                int q = b.get(2 + y * b.get(0) + x);
                float lum = 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p);
                float u = -0.169f * Color.red(q) - 0.331f * Color.green(q) + 0.5f * Color.blue(q);
                float v = 0.5f * Color.red(q) - 0.419f * Color.green(q) - 0.081f * Color.blue(q);
                row[x] = Color.argb(Color.alpha(p), clamp(lum + 1.402f * v), clamp(lum - 0.344f * u - 0.714f * v), clamp(lum + 1.772f * u));
            }
            out.setPixels(row, 0, width, 0, y, width, 1);
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** The buffer's memory goes with it; nothing is to be freed by hand here. */
    public static void freeBitmapData(ByteBuffer buffer) {
    }
}
