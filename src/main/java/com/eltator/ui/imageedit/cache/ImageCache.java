package com.eltator.ui.imageedit.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Future;

/**
 * One picture of an edit (a background, a cut-out, a mask). It is held in memory and written to a
 * PNG in the editor's cache folder ({@link CacheHelper}), so it can leave memory and come back
 * ({@link #getImageBitmap()} reads the file again), be uploaded ({@link #getCacheFile()}) and be
 * stored in a draft. Records share caches: a copy of a record points at the same caches.
 */
public class ImageCache {
    private volatile Bitmap mBitmap;
    private File mCacheFile;
    private Future<?> mSaving;
    private final int mWidth;
    private final int mHeight;

    protected ImageCache(Bitmap bitmap, File cacheFile) {
        mBitmap = bitmap;
        mCacheFile = cacheFile;
        mWidth = bitmap != null ? bitmap.getWidth() : 0;
        mHeight = bitmap != null ? bitmap.getHeight() : 0;
    }

    public static ImageCache fromBitmap(Bitmap bitmap) {
        return fromBitmap(bitmap, true);
    }

    /**
     * @param saveNow whether the PNG is written at once in the background; otherwise it is written
     *                when the file is first needed.
     */
    public static ImageCache fromBitmap(Bitmap bitmap, boolean saveNow) {
        if (bitmap == null) {
            return null;
        }
        ImageCache cache = new ImageCache(bitmap, null);
        if (saveNow) {
            cache.mSaving = VersaExecutor.background().submit(cache::getCacheFile);
        }
        return cache;
    }

    /** A cache over a picture already on disk; it is read when first drawn. */
    public static ImageCache fromFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new ImageCache(null, file) {
            @Override
            public int getWidth() {
                return options.outWidth;
            }

            @Override
            public int getHeight() {
                return options.outHeight;
            }
        };
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** The picture, read back from its file when it has left memory. */
    public Bitmap getImageBitmap() {
        Bitmap bitmap = mBitmap;
        if (bitmap == null && mCacheFile != null && mCacheFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            bitmap = BitmapFactory.decodeFile(mCacheFile.getAbsolutePath(), options);
        }
        return bitmap;
    }

    /** Keeps the picture in memory from now on. */
    public void moveToMemory() {
        mBitmap = getImageBitmap();
    }

    /** The PNG of this picture, written first when it is not on disk yet. */
    public synchronized File getCacheFile() {
        if (mCacheFile == null || !mCacheFile.exists()) {
            Bitmap bitmap = mBitmap;
            if (bitmap == null) {
                return mCacheFile;
            }
            File file = mCacheFile != null ? mCacheFile : CacheHelper.genCacheFile(bitmap, "png");
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    file.delete();
                    return null;
                }
                mCacheFile = file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return mCacheFile;
    }

    /** Writes the picture to disk, then lets it leave memory. */
    public void removeFromMemory() {
        if (getCacheFile() != null) {
            mBitmap = null;
        }
    }

    /**
     * Lets the picture leave memory without writing it; when it was never written it is read back
     * from nothing, so only a cache that is no longer drawn or one already on disk is given here.
     */
    public void removeFromMemoryAndNotSave() {
        if (mSaving != null && !mSaving.isDone()) {
            return;
        }
        if (mCacheFile != null && mCacheFile.exists()) {
            mBitmap = null;
        }
    }

    /** Drops the picture from memory and disk. */
    public synchronized void release() {
        if (mSaving != null) {
            mSaving.cancel(false);
        }
        mBitmap = null;
        if (mCacheFile != null) {
            mCacheFile.delete();
            mCacheFile = null;
        }
    }

    /** An animated picture (see WebpImageCache). */
    public boolean isDynamic() {
        return false;
    }

    /** The file this cache stands for (for a draft): its own file, written when needed. */
    public String getPath() {
        File file = getCacheFile();
        return file == null ? null : file.getAbsolutePath();
    }
}
