package com.eltator.ui.imageedit.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * The editor's working files (cut-outs, masks sent for recognition): a folder under the app's
 * cache, set up at start.
 */
public class CacheHelper {
    private static File sCacheDir;

    public static void init(Context context) {
        sCacheDir = new File(context.getCacheDir(), "imageedit");
        sCacheDir.mkdirs();
    }

    /**
     * A new file in the cache folder for the bitmap, with the given extension; the caller writes it.
     */
    public static File genCacheFile(Bitmap bitmap, String extension) {
        return new File(sCacheDir, System.currentTimeMillis() + "_" + System.identityHashCode(bitmap) + "." + extension);
    }
}
