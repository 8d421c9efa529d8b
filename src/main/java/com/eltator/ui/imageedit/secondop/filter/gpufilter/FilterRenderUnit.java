package com.eltator.ui.imageedit.secondop.filter.gpufilter;

import android.graphics.Bitmap;

import com.eltator.ui.imageedit.cache.ImageCache;

import java.io.File;

/**
 * What a filter render thread works on and gives back: a picture (render type 0) or the file of
 * an animated sticker (render type 1).
 */
public class FilterRenderUnit {
    private final int mFilterRenderType;
    private final Bitmap mBitmap;
    private final File mDynamicStickerFile;

    private FilterRenderUnit(int filterRenderType, Bitmap bitmap, File dynamicStickerFile) {
        mFilterRenderType = filterRenderType;
        mBitmap = bitmap;
        mDynamicStickerFile = dynamicStickerFile;
    }

    public static FilterRenderUnit fromBitmap(Bitmap bitmap) {
        return new FilterRenderUnit(0, bitmap, null);
    }

    /** An animated cache gives its file, any other its picture. */
    public static FilterRenderUnit fromImageCache(ImageCache cache) {
        return cache.isDynamic() ? new FilterRenderUnit(1, null, cache.getCacheFile()) : fromBitmap(cache.getImageBitmap());
    }

    public int getFilterRenderType() {
        return mFilterRenderType;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public File getDynamicStickerFile() {
        return mDynamicStickerFile;
    }
}
