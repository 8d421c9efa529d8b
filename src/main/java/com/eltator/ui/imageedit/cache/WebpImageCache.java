package com.eltator.ui.imageedit.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * An animated WebP picture (a dynamic sticker, a dynamic overlay filter): its file is kept as it
 * is, and its first frame stands for it when drawn still.
 */
public class WebpImageCache extends ImageCache {

    private WebpImageCache(Bitmap firstFrame, File file) {
        super(firstFrame, file);
    }

    public static WebpImageCache fromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return new WebpImageCache(BitmapFactory.decodeFile(file.getAbsolutePath()), file);
    }

    @Override
    public boolean isDynamic() {
        return true;
    }

    /** The animation file belongs to the downloads, not to the edit: it is not deleted. */
    @Override
    public void release() {
    }
}
