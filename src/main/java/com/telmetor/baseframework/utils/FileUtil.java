/*
 * Creates uniquely named files under app-private, external-files and cache directories, copies,
 * moves and deletes files and trees, and writes bitmaps as JPEG or PNG. forceDelete and
 * cleanDirectory call each other to remove a tree depth first. deleteOrThrow turns a failed delete
 * into an IOException that stops the walk. deleteOnlyFile and deleteDirectory instead ignore
 * failures. Every saveBitmap overload funnels into one that writes through save2File at JPEG
 * quality 90 and, by default, recycles the bitmap. Copy and save failures come back as false or
 * null rather than as exceptions.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * A plain file is deleted directly. A directory is emptied through cleanDirectory, which
     * recurses back here for each child, and is then removed. A missing path is harmless:
     * cleanDirectory returns at once and deleteOrThrow skips it.
     */
    private static void forceDelete(File file) throws IOException {
        if (file.isFile() && file.exists()) {
            deleteOrThrow(file);
        } else {
            cleanDirectory(file);
            deleteOrThrow(file);
        }
    }

    private static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) return;

        // listFiles gives null for a non-directory or on an I/O error, and then nothing is deleted
        // here.
        File[] files = directory.listFiles();

        if (files != null) {
            for (File file : files) {
                forceDelete(file);
            }
        }
    }

    /**
     * A path that no longer exists is skipped silently. A failed delete throws with the absolute
     * path, which aborts the rest of any recursive walk.
     */
    private static void deleteOrThrow(File file) throws IOException {
        if (file.exists()) {
            boolean isDeleted = file.delete();
            if (!isDeleted) {
                throw new IOException(String.format("File %s can't be deleted", file.getAbsolutePath()));
            }
        }
    }

    public static File genenerateInternalFileWithExt(Context ctx, String dirname, String extension) {
        // getDir with MODE_PRIVATE yields the app-private directory. The extension is appended
        // verbatim, so it must include the dot: ".jpg" gives "<uuid>.jpg".
        File dir = ctx.getDir(dirname, Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, UUID.randomUUID().toString() + extension);

    }

    public static File genenerateDraftExtFile(Context ctx, String dirname) {
        File dir = ctx.getExternalFilesDir(dirname);
        // Only a File object is returned: nothing is created on disk, and the name always ends in
        // ".png" whatever will be written.
        String fileName = UUID.randomUUID() + ".png";
        return new File(dir, fileName);
    }

    private static final String CACHE_DIRECTORY = "video-cache";

    /**
     * Returns an absolute path string inside the "video-cache" folder that clearVideoCache
     * empties.
     */
    public static String genenerateVideoCacheFile(Context ctx) {
        File cacheDir = ctx.getExternalCacheDir();
        File dir = new File(cacheDir, CACHE_DIRECTORY);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = UUID.randomUUID() + ".mp4";
        return new File(dir, fileName).getAbsolutePath();
    }

    public static void clearVideoCache(Context ctx) throws IOException {
        // Removes the folder's contents but keeps the folder itself. The first entry that can't be
        // deleted throws and stops the clearing.
        cleanDirectory(new File(ctx.getExternalCacheDir(), CACHE_DIRECTORY));
    }

    /**
     * relPath may contain separators, since mkdirs creates every missing level. Its result is not
     * checked.
     */
    public static File generateCacheFileWithExt(Context ctx, String  relPath, String extension) {
        File cacheDir = ctx.getCacheDir();
        File dir = new File(cacheDir, relPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = UUID.randomUUID().toString() + extension;
        return new File(dir, fileName);
    }

    public static String getExtension(String url) {
        // Returns the extension without its dot, e.g. "clips/a.mp4" gives "mp4".
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            // Copies in 1 KB chunks until read signals end of stream. Any exception, including a
            // missing src, yields false, and dst may then hold a partial copy.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean moveFile(File src, File dst) {
        // The source is removed only after a complete copy. A failure to delete it is only
        // printed, so true can come back while src still exists.
        boolean isOk = copyFile(src, dst);
        if (isOk) {
            try {
                forceDelete(src);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }

    private static void save2File(Bitmap img, File fn) throws IOException {
        try (FileOutputStream out = new FileOutputStream(fn);
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out)) {
            // JPEG at quality 90, so any alpha channel is not kept.
            img.compress(Bitmap.CompressFormat.JPEG, 90, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        }
    }

    private static void save2File(Bitmap img, String fn) throws IOException {
        save2File(img, new File(fn));
    }

    /**
     * Best effort: null is ignored and the delete result is discarded. A non-empty directory is
     * not removed.
     */
    public static void deleteOnlyFile(File file) {
        if(file == null){
            return;
        }

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Throws on the first entry that can't be deleted.
     */
    public static void deleteFile(File file) throws Exception {
        if (file.isFile()) {
            FileUtil.forceDelete(file);
            return;
        }
        // For a directory only files are removed: nested directories are emptied by the recursive
        // call but stay, as does this one. For dir/a.txt and dir/sub/b.txt, both files go while
        // dir and sub remain.
        File[] f = file.listFiles();
        if (f == null) return;
        for (int i = 0; i < f.length; i++) {
            if (f[i].isDirectory()) {
                deleteFile(f[i]);
            }else{
                FileUtil.forceDelete(f[i]);
            }
        }
    }

    /**
     * An unlistable directory returns early and is not removed itself. Individual delete
     * failures are ignored.
     */
    public static void deleteDirectory(File directory) {
        // Children are removed depth first so that the final delete finds the directory empty.
        File[] files = directory.listFiles();
        if (files == null) return;

        for (File file : files) {
            if (file.isDirectory()) deleteDirectory(file);
            else file.delete();
        }
        directory.delete();
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        // The file name comes from the current time in milliseconds.
        String filePath = StorageUtil.createCacheImage(context, System.currentTimeMillis() + "");
        Utils.Log(TAG, "saveBitmap:jpegName = " + filePath);

        return saveBitmap(bitmap, new File(filePath));
    }

    public static String saveBitmap(Bitmap bitmap, String filePath) {
        return saveBitmap(bitmap, new File(filePath));
    }

    public static String saveBitmap(Bitmap bitmap, String filePath, boolean isRecycle) {
        return saveBitmap(bitmap, new File(filePath), isRecycle);
    }

    public static String saveBitmap(Bitmap bitmap, File file) {
        // Defaults to recycling the bitmap after it is written.
        return saveBitmap(bitmap, file, true);
    }

    /**
     * On success the path is returned. After recycling, the bitmap can't be drawn, so pass false
     * to keep using it. Any exception returns null and leaves the bitmap unrecycled.
     */
    public static String saveBitmap(Bitmap bitmap, File file, boolean isRecycle) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            save2File(bitmap, file);
            if(isRecycle){
                bitmap.recycle();
            }
            return file.getPath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String savePng(Bitmap bitmap, String fn) {
        return savePng(bitmap,fn,true);
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. The write time in ms is logged.
     * On failure null is returned and the bitmap is not recycled.
     */
    public static String savePng(Bitmap bitmap, String fn , boolean isRecycle) {
        try {
            long tmsec = System.currentTimeMillis();
            File file = new File(fn);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream f = new FileOutputStream(file);
                 BufferedOutputStream b = new BufferedOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
                b.flush();
            }

            Utils.Log("SegmentationProcessor", bitmap.getWidth() + "*" + bitmap.getHeight() + " save function cost : " + (System.currentTimeMillis() - tmsec));
            if(isRecycle){
                bitmap.recycle();
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
