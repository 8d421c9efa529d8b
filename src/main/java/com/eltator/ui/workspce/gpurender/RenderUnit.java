package com.eltator.ui.workspce.gpurender;

import android.graphics.Bitmap;

import com.eltator.ui.imageedit.cache.ImageCache;

import java.io.File;

/**
 * What one render thread works on: a picture (render type 0) or the file of an animated sticker
 * (render type 1).
 */
public class RenderUnit {
    public static final int TYPE_BITMAP = 0;
    public static final int TYPE_DYNAMIC_STICKER = 1;

    private final int mRenderType;
    private final Bitmap mBitmap;
    private final File mDynamicStickerFile;

    private RenderUnit(int renderType, Bitmap bitmap, File dynamicStickerFile) {
        mRenderType = renderType;
        mBitmap = bitmap;
        mDynamicStickerFile = dynamicStickerFile;
    }

    public static RenderUnit fromBitmap(Bitmap bitmap) {
        return new RenderUnit(TYPE_BITMAP, bitmap, null);
    }

    public static RenderUnit fromDynamicStickerFile(File file) {
        return new RenderUnit(TYPE_DYNAMIC_STICKER, null, file);
    }

    /** An animated cache gives its file, any other its picture. */
    public static RenderUnit fromImageCache(ImageCache cache) {
        return cache.isDynamic() ? fromDynamicStickerFile(cache.getCacheFile()) : fromBitmap(cache.getImageBitmap());
    }

    public int getRenderType() {
        return mRenderType;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public File getDynamicStickerFile() {
        return mDynamicStickerFile;
    }
}
