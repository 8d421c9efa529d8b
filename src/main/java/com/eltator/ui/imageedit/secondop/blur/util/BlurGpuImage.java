package com.eltator.ui.imageedit.secondop.blur.util;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import unnamed.FilterRenderer;
import unnamed.PixelBuffer;

/**
 * Runs one GL filter over a picture offscreen (as GPUImage's getBitmapWithFilterApplied does) and
 * returns the result, of the picture's size; a two-input filter gets the second picture.
 */
public class BlurGpuImage {

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
        return getBitmapWithFilterApplied(bitmap, filter, null);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter, Bitmap second) {
        if (second != null && filter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) filter).setBitmap(second);
        }
        FilterRenderer renderer = new FilterRenderer(filter, null);
        PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        buffer.setConfig(Bitmap.Config.ARGB_8888);
        buffer.setRenderer(renderer);
        renderer.setImage(bitmap, false);
        Bitmap result = buffer.getBitmap();
        renderer.release();
        buffer.release();
        return result;
    }
}
