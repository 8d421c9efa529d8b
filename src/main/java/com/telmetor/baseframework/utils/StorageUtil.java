/*
 * Resolves the app's storage directories once, keeps them in static fields, and hands out File
 * objects or path strings inside them, preferring app-specific external storage and falling back
 * to internal storage. initDiskCacheDir fills each still-blank field through initTargetDir, and
 * most methods taking a Context call it first, so paths are computed lazily and then reused until
 * reInit clears them. Parent directories are created on demand in createFile and getMenuFolder.
 * Two helpers check and request WRITE_EXTERNAL_STORAGE, and createGlobalFile builds paths on
 * shared storage outside the app-specific dirs.
 */
package com.telmetor.baseframework.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * Effective API level: a device reporting 23 whose build codename starts with 'N' is counted
     * as 24, so SDK 23 with codename "N..." gives 24, SDK 23 with codename "REL" gives 23, and any
     * level above 23 passes through unchanged.
     */
    public final static int SDK_INT = Build.VERSION.SDK_INT > 23 ? Build.VERSION.SDK_INT:
            (Build.VERSION.SDK_INT == 23 && Build.VERSION.CODENAME.charAt(0) == 'N' ? 24 : Build.VERSION.SDK_INT);

    /**
     * Resolved directory paths, null until initDiskCacheDir runs and kept until reInit clears
     * them; each ends in its matching *_DIR suffix.
     */
    private static String cachePath;
    private static String apkPath;
    private static String dataPath;
    private static String resPath;
    private static String adPath;
    private static String videoPath;//用户产生视频素材缓存
    private static String filterPath;//用于 filter 缓存
    private static String draftPath;//用于素材缓存
    private static String stickerPath;
    private static String wordStickerPath;
    private static String secretPath;
    private static String httpCachePath;
    private static String menuPath;

    public static final String DRAFT_DIR = "/draft";

    public static final String FILTER_DIR = "/filter";

    public static final String RES_DIR = "/res";

    public static final String DATA_DIR = "/data";

    public static final String CACHE_DIR = "/cache";

    public static final String AD_DIR = "/important";

    public static final String APK_DIR = "/apk";

    public static final String VIDEO_DIR = "/video";

    /**
     * The same "/versa" text is written literally in initTargetDir between the external base dir
     * and the target name; createGlobalFile uses this constant under DCIM.
     */
    public static final String PROJECT_DIR = "/versa";

    public static final String STICKER_DIR = "/sticker";

    public static final String WORD_STICKER_DIR = "/wordSticker";

    public static final String SECRET_DIR = "/secret";

    public static final String HTTP_CACHE_DIR = "/http_cache";

    public static final String MENU_DIR = "/m";

    public static final String DEFAULT_TOP_BANNER_URL = "asset:///top_banner_3_9_9.webp";

    /**
     * Below effective level 23 the permission is granted at install time, so true is returned
     * without a check; otherwise PackageManager is asked whether this package holds
     * WRITE_EXTERNAL_STORAGE.
     */
    @TargetApi(23)
    public static boolean hasSDWritePermission(Context context) {
        if (SDK_INT < 23) { // SD Card Write permission conditionally granted on these platforms
            return true;
        }
        return context.getPackageManager().checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing below level 23. The context must be an Activity or the cast throws
     * ClassCastException; the result arrives in that Activity's onRequestPermissionsResult with
     * request code 0.
     */
    @TargetApi(23)
    public static void requestSDWritePermission(Context context) {
        if (SDK_INT < 23) { // SD Card Write permission conditionally granted on these platforms
            return;
        }
        ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    /**
     * Only unset fields are resolved, because initTargetDir returns any non-blank current value
     * unchanged. CACHE entries go under the cache dirs, which the system may clear, and FILE
     * entries go under the files dirs.
     */
    public static final void initDiskCacheDir(Context context) {
        cachePath = initTargetDir(context, cachePath, DIR_TYPE.CACHE, CACHE_DIR);
        resPath = initTargetDir(context, resPath, DIR_TYPE.CACHE, RES_DIR);
        dataPath = initTargetDir(context, dataPath, DIR_TYPE.FILE, DATA_DIR);
        apkPath = initTargetDir(context, apkPath, DIR_TYPE.FILE, APK_DIR);
        videoPath = initTargetDir(context, videoPath, DIR_TYPE.CACHE, VIDEO_DIR);
        filterPath = initTargetDir(context, filterPath, DIR_TYPE.CACHE, FILTER_DIR);
        draftPath = initTargetDir(context, draftPath, DIR_TYPE.FILE, DRAFT_DIR);
        stickerPath = initTargetDir(context, stickerPath, DIR_TYPE.CACHE, STICKER_DIR);
        wordStickerPath = initTargetDir(context, wordStickerPath, DIR_TYPE.CACHE, WORD_STICKER_DIR);
        secretPath = initTargetDir(context, secretPath, DIR_TYPE.FILE, SECRET_DIR);
        adPath = initTargetDir(context, adPath, DIR_TYPE.FILE, AD_DIR);
        httpCachePath = initTargetDir(context, httpCachePath, DIR_TYPE.FILE, HTTP_CACHE_DIR);
        menuPath = initTargetDir(context, menuPath, DIR_TYPE.FILE, MENU_DIR);
    }

    private static final String initTargetDir(Context context, String currentPath, DIR_TYPE type, String targetDirName) {
        // Keeping the existing value holds a location stable even if external storage appears or
        // disappears later; only reInit forces a new choice.
        if (!StringUtils.isBlank(currentPath)) {
            return currentPath;
        }
        // The internal fallback has no "/versa" segment, e.g. getFilesDir() + "/data".
        String innerPath = (type == DIR_TYPE.CACHE ? context.getCacheDir() : context.getFilesDir()).getPath() + targetDirName;
        String externalPath = null;
        // Both external getters return null when shared storage is unavailable, and the internal
        // path is then used. Example: external cache dir E with RES_DIR gives E + "/versa/res".
        File file = type == DIR_TYPE.CACHE ? context.getExternalCacheDir() : context.getExternalFilesDir(null);
        if (file != null) {
            externalPath = file.getPath() + "/versa" + targetDirName;
        }
        return externalPath != null ? externalPath : innerPath;
    }

    /**
     * Reads httpCachePath without initialising it, so initDiskCacheDir or reInit must have run
     * first; new File(String) throws NullPointerException on null.
     */
    public static File getHttpCacheFile() {
        return new File(httpCachePath);
    }

    /**
     * True when external storage is mounted, or when the primary external storage is not
     * removable, whatever its state.
     */
    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable();
    }

    /**
     * Neither overload initialises paths and the context is unused here, so filterPath must
     * already be set by initDiskCacheDir.
     */
    public static File getFilterPath(Context context, String filterName) {
        return new File(filterPath, filterName);
    }

    public static String getFilterPath() {
        return filterPath;
    }

    /**
     * A null name makes createFile return the sticker directory itself, created if missing.
     */
    public static File getStickerPath(Context context) {
        initDiskCacheDir(context);
        return createFile(context, stickerPath, null);
    }

    public static File getWordStickerPath(Context context) {
        initDiskCacheDir(context);
        return createFile(context, wordStickerPath, null);
    }

    /**
     * Returns a path string for name inside the res dir; the directory is created but the file
     * itself is not.
     */
    public static String createResFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, resPath, name);
    }

    public static String createApkFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, apkPath, name);
    }

    public static String createVideoCacheFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, videoPath, name);
    }

    public static String createDataFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, dataPath, name);
    }

    public static String createCacheFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, cachePath, name);
    }

    public static String createFilterFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, filterPath, name);
    }

    public static File createAdFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFile(context, adPath, name);
    }

    public static String createDraftFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, draftPath, name);
    }

    public static String createSecretFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, secretPath, name);
    }

    public static String createStickerFile(Context context, String name) {
        initDiskCacheDir(context);
        return createFilePath(context, stickerPath, name);
    }

    public static File getCacheFile(Context context) {
        initDiskCacheDir(context);
        return createFile(context, cachePath, null);
    }

    /**
     * Creates menuPath directly rather than through createFile, and always returns the folder,
     * never a child.
     */
    public static File getMenuFolder(Context context){
        initDiskCacheDir(context);
        File folder = new File(menuPath);
        if(!folder.exists()) folder.mkdirs();
        return folder;
    }

    /**
     * Appends ".jpeg" to the created path: prefix "img1" gives cachePath + "/img1.jpeg", while a
     * blank prefix yields the cache directory path plus ".jpeg", a sibling of that directory.
     */
    public static String createCacheImage(Context context, String prefix) {
        return createCacheFile(context, prefix) + ".jpeg";
    }

    public static String createDraftImage(Context context, String prefix) {
        return createDraftFile(context, prefix) + ".jpeg";
    }

    /**
     * Built under the primary shared storage as DCIM/versa/cache, independent of the cached
     * fields; on level 23 and above writing there needs the permission checked by
     * hasSDWritePermission.
     */
    public static String createGlobalFile(String name) {
        String globalParent = Environment.getExternalStorageDirectory() + "/DCIM" +  PROJECT_DIR + CACHE_DIR;
        File globalParentFile = new File(globalParent);
        if (!globalParentFile.exists()) {
            globalParentFile.mkdirs();
        }
        if (StringUtils.isBlank(name)) {
            return globalParent;
        }
        return globalParent + "/" + name;
    }

    /**
     * Callers initialise paths before reading parentPath, so it is set before new File(String), which throws on null.
     * A blank name returns the directory itself.
     */
    private static File createFile(Context context, String parentPath, String name) {
        initDiskCacheDir(context);
        // mkdirs creates every missing level of the path at once.
        File parent = new File(parentPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (StringUtils.isBlank(name)) {
            return parent;
        }
        return new File(parent, name);
    }

    /**
     * Only the path string is returned; nothing is written to disk beyond the parent directory.
     */
    private static String createFilePath(Context context, String parentPath, String name) {
        return createFile(context, parentPath, name).getPath();
    }

    /**
     * Every field must be cleared first because initTargetDir keeps any non-blank value;
     * afterwards each directory is chosen afresh, e.g. moving from internal to external once
     * getExternalCacheDir returns non-null.
     */
    public static void reInit(Context context) {
        cachePath = null;
        apkPath = null;
        dataPath = null;
        resPath = null;
        adPath = null;
        videoPath = null;
        filterPath = null;
        draftPath = null;
        stickerPath = null;
        wordStickerPath = null;
        secretPath = null;
        httpCachePath = null;
        menuPath = null;
        initDiskCacheDir(context);
    }

    /**
     * Chooses the base in initTargetDir: CACHE uses getCacheDir or getExternalCacheDir, FILE uses
     * getFilesDir or getExternalFilesDir(null).
     */
    public enum DIR_TYPE {
        CACHE, FILE;
    }
}
