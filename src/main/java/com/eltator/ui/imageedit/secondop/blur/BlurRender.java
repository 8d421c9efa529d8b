package com.eltator.ui.imageedit.secondop.blur;

import android.graphics.PointF;

import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.blur.util.BlurGpuImage;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

/**
 * One blur of the blur menu (its code: GAUSSIANBLUR, RADIALBLUR or MOSAIC) at a strength of 0 to
 * 100 (0: none): the GL filter it draws with, applied to the background, the whole picture (the
 * background and every person) or one person of the record (RealBlurOp first puts back the
 * pictures the tool found, so a blur never blurs a blur).
 */
public class BlurRender {
    public static final int DEFAULT_STRENGTH = 50;

    private final String mCode;
    private int mStrength = DEFAULT_STRENGTH;

    public BlurRender(String code) {
        mCode = code;
    }

    /** Whether this menu code has a blur. */
    public static boolean isSupported(String code) {
        return "GAUSSIANBLUR".equals(code) || "RADIALBLUR".equals(code) || "MOSAIC".equals(code);
    }

    public String getCode() {
        return mCode;
    }

    public int getStrength() {
        return mStrength;
    }

    public void setStrength(int strength) {
        mStrength = strength;
    }

    /** The filter at this render's strength. */
    public GPUImageFilter createFilter() {
        switch (mCode) {
            case "MOSAIC": {
                GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
                filter.setPixel(1 + mStrength / 4f);
                return filter;
            }
            case "RADIALBLUR":
                return new GPUImageZoomBlurFilter(new PointF(0.5f, 0.5f), mStrength / 25f);
            default:
                return new GPUImageGaussianBlurFilter(mStrength / 20f);
        }
    }

    public GPUImageFilter getThumbnailFilter() {
        return createFilter();
    }

    public void blurBg(BlurGpuImage gpuImage, ImageEditRecord record) {
        record.changeBackgroundImage(ImageCache.fromBitmap(
                gpuImage.getBitmapWithFilterApplied(record.getBackgroundBitmap(), createFilter())));
    }

    public void blurGlobal(BlurGpuImage gpuImage, ImageEditRecord record) {
        blurBg(gpuImage, record);
        for (ImageEditRecord.Character character : record.getCharacters()) {
            character.setContentBitmap(gpuImage.getBitmapWithFilterApplied(character.getContentBitmap(), createFilter()));
        }
    }

    public void blurChar(BlurGpuImage gpuImage, ImageEditRecord record, ImageEditRecord.Character original,
                         ImageEditRecord.Character editing, LockedMatrixRectifier rectifier) {
        editing.setContentBitmap(gpuImage.getBitmapWithFilterApplied(editing.getContentBitmap(), createFilter()));
    }

    public boolean isChanged() {
        return mStrength > 0;
    }
}
