/*
 * Describes one downloadable word sticker and the font package it needs, and handles fetching and
 * unpacking that package. transform builds an item from a server result and a menu category,
 * deriving a local zip path and, when the package is already unpacked, the font file path.
 * checkLocalPath repeats that font lookup using the app's sticker storage folder.
 * downloadFontPackage downloads a zip and passes the finished file to UnzipTask, which reports the
 * single unpacked file through the callback on the main thread. Items are equal, hashed and
 * ordered by code alone, so code must be set before they go into sets, maps or sorted lists.
 */
package com.eltator.ui.imageedit.secondop.sticker.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.imageedit.WordStickerModel;
import com.eltator.util.ZipUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.DownloadListener;
import unnamed.DownloadTask2;
import unnamed.Downloader;

/**
 * sticker item
 *
 */
public class WordStickerItemDefault implements Cloneable, Comparable {
    /**
     * hasFontPathFile accepts these lower-case suffixes; the check is case-sensitive, so a path
     * ending in "TTF" does not match.
     */
    private static final String FONT_TTF = "ttf";
    private static final String FONT_OTF = "otf";
    /**
     * Absolute path of the expected zip location, kept as a string; it stays null when transform
     * finds no last path segment in the package URL.
     */
    private String wordStickerZipDiskCache;

    private String name;
    private String code;
    private String previewUrl;
    private String wordContent;
    private boolean isSelect;

    private StickerPositionDefault stickerPosition;
    private String fontPackageUrl;
    private String fontPath;
    private boolean isDownloading;

    /**
     * Colors are "#RRGGBB" strings; getBgColor returns this same default whenever bgColor has been
     * set empty.
     */
    private String bgColor = "#FF6E3F";
    private int size = 30;
    private String color = "#FFFFFF";
    private String fontPkgSize;

    public WordStickerItemDefault() {
    }

    /**
     * Finds an already unpacked font without building an item. Example: a URL ending "pack.zip"
     * with code "w01" gives zip name "w01.zip" and folder "w01" under the word sticker path. The
     * result is that folder's entry only when the folder holds exactly one; otherwise, and for a
     * URL with no last segment, it is null.
     */
    public static String checkLocalPath(Context context, String fontPackageUrl, String code) {
        File stickerPathFile = StorageUtil.getWordStickerPath(context);
        String lastPathSegment = Uri.parse(fontPackageUrl).getLastPathSegment();
        if (!TextUtils.isEmpty(lastPathSegment)) {
            String end = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            final String zipName = code + end;
            final File file = new File(stickerPathFile, zipName);
            final String fileName = zipName.substring(0, zipName.lastIndexOf("."));
            File folder = new File(stickerPathFile, fileName);
            if (folder.exists() && folder.listFiles().length == 1) {
                return folder.listFiles()[0].getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Starts an asynchronous download of a zip font package into path, and callback may be null. A
     * URL not ending in "zip" is rejected at once with onError and a failure toast. After a
     * successful download UnzipTask unpacks the file, so onCompleted receives the unpacked font
     * path rather than the zip path.
     */
    public static void downloadFontPackage(final Context context, String path, String fontPackageUrl, final String stickerCode, final WordStickerItemDefaultDownloadCallback callback) {
        if (fontPackageUrl.endsWith("zip")) {
            final DownloadTask2 task = Downloader.getInstance().create(fontPackageUrl);
            task.setTag(stickerCode);
            task.setPath(path);
            task.setCallbackProgressTimes(100);
            task.setListener(new DownloadListener() {
                @Override
                public void pending(DownloadTask2 task, int soFarBytes, int totalBytes) {
                }

                @Override
                public void progress(DownloadTask2 task, int soFarBytes, int totalBytes) {
                    if (callback != null) {
                        // Because of the 100L the product is a long, so totals above about 21 MB
                        // do not overflow int. Example: 512000 of 1024000 bytes gives 51200000 /
                        // 1024000 = 50.
                        callback.onProgress((int) (soFarBytes * 100L / totalBytes));
                    }
                }

                @Override
                public void paused(DownloadTask2 task, int soFarBytes, int totalBytes) {

                }

                @Override
                public void completed(DownloadTask2 task) {
                    //解压
                    new UnzipTask(context, callback, stickerCode).execute(task.getTargetFilePath());
                }

                @Override
                public void error(DownloadTask2 task, Throwable e) {
                    Utils.showToast(context, e.getMessage());
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void warn(DownloadTask2 task) {

                }
            });
            task.start();
        } else {
            if (callback != null) {
                callback.onError();
            }
            Utils.showToast(context, context.getString(R.string.work_video_fail));
        }

    }

    private String getName() {
        return name;
    }

    /**
     * Maps a server result into an item. Size and color are overwritten only when the result has a
     * sticker config; otherwise 30 and "#FFFFFF" stay. fontPath becomes the unpacked font path, or
     * "" when the folder does not hold exactly one entry, or null when the URL has no last
     * segment.
     */
    public static WordStickerItemDefault transform(WordStickerModel.Result result, MenuEditingModel.Item categoryItem, File wordStickerPath) {
        final WordStickerItemDefault wordStickerItem = new WordStickerItemDefault();
        wordStickerItem.setPreviewUrl(result.getThumbnailUrl());
        wordStickerItem.setName(result.getStickerName());
        wordStickerItem.setCode(result.getStickerCode());
        wordStickerItem.setFontPackageUrl(result.getFontPackageUrl());
        wordStickerItem.fontPkgSize = Utils.fileSize2Text(result.getFontPackageSize());
        wordStickerItem.setWordContent(result.getWordContent());
        if (result.getStickerConfig() != null) {
            wordStickerItem.setSize(result.getStickerConfig().getSize());
            wordStickerItem.setColor(result.getStickerConfig().getColor());
        }

        String lastPathSegment = Uri.parse(result.getFontPackageUrl()).getLastPathSegment();
        if (!TextUtils.isEmpty(lastPathSegment)) {
            // Naming matches checkLocalPath: code plus the URL's extension for the zip, code alone
            // for the unpacked folder.
            String end = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            final String zipName = result.getStickerCode() + end;
            final File file = new File(wordStickerPath, zipName);
            wordStickerItem.setWordStickerZipDiskCache(file);

            final String fileName = zipName.substring(0, zipName.lastIndexOf("."));
            File folder = new File(wordStickerPath, fileName);
            if (folder.exists() && folder.listFiles().length == 1) {
                wordStickerItem.setFontPath(folder.listFiles()[0].getAbsolutePath());
            } else {
                wordStickerItem.setFontPath("");
            }

        }

        // The background comes from the menu category, not from the result.
        wordStickerItem.setBgColor(categoryItem.getCategoryBgColor());
        return wordStickerItem;
    }

    /**
     * Unpacks a downloaded zip on a background thread and reports on the main thread. Context and
     * callback are held weakly, so the task alone does not keep them from being collected.
     */
    public static class UnzipTask extends AsyncTask<String, Void, String> {
        private WeakReference<Context> mContextWr;
        private WeakReference<WordStickerItemDefaultDownloadCallback> mListenerWr;
        private String mStickerCode;

        private UnzipTask(Context context, WordStickerItemDefaultDownloadCallback callback, String stickerCode) {
            mContextWr = new WeakReference<>(context);
            mListenerWr = new WeakReference<>(callback);
            mStickerCode = stickerCode;
        }

        @Override
        public String doInBackground(String... strings) {
            // The returned value is used as a folder path and an empty one counts as failure. The
            // task succeeds only when that folder holds exactly one entry, whose absolute path
            // becomes the result.
            String folder = ZipUtil.unzip(strings[0], null);
            if (TextUtils.isEmpty(folder)) {
                return null;
            } else {
                final File file = new File(folder);
                if (file.exists() && file.listFiles().length == 1) {
                    return file.listFiles()[0].getAbsolutePath();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            final WordStickerItemDefaultDownloadCallback callback = mListenerWr.get();
            // Both the toast and onError need the context to still be alive; if it has been
            // collected, no error is reported at all.
            if (s == null) {
                Context context = mContextWr.get();
                if (context != null) {
                    Utils.showToast(context, context.getString(R.string.work_video_fail));
                    if (callback != null) {
                        callback.onError();
                    }
                }
                return;
            }

            if (callback != null) {
                callback.onCompleted(s, mStickerCode);
            }

        }
    }

    /**
     * Builds a new item field by field. stickerPosition is copied through its own clone, so it
     * must be set. bgColor, size, color and fontPkgSize are not copied and keep their defaults in
     * the copy.
     */
    @Override
    public WordStickerItemDefault clone() {
        WordStickerItemDefault clone = new WordStickerItemDefault();
        clone.setWordStickerZipDiskCache(getWordStickerZipDiskCache());
        clone.setPreviewUrl(getPreviewUrl());
        clone.setName(getName());
        clone.setCode(getCode());
        clone.setStickerPosition(getStickerPosition().clone());
        clone.setWordContent(getWordContent());
        clone.setFontPackageUrl(getFontPackageUrl());
        clone.setFontPath(getFontPath());
        clone.setSelect(isSelect());
        clone.setDownloading(isDownloading());
        return clone;
    }

    @Override
    public int compareTo(Object o) {
        // Ordering compares code strings; an object of any other type makes this item compare as
        // smaller.
        if (o instanceof WordStickerItemDefault) {
            return getCode().compareTo(((WordStickerItemDefault) o).getCode());
        }

        return -1;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality uses code only, matching hashCode and compareTo; both items need a non-null
        // code.
        if (obj instanceof WordStickerItemDefault) {
            return getCode().equals(((WordStickerItemDefault) obj).getCode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getCode().hashCode();
    }

    public String getBgColor() {
        if (TextUtils.isEmpty(bgColor)) {
            return "#FF6E3F";
        }
        return bgColor;
    }

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getFontPackageUrl() {
        if (TextUtils.isEmpty(fontPackageUrl)) {
            return "";
        }
        return fontPackageUrl;
    }

    public String getFontPath() {
        return fontPath;
    }

    public File getFontPathFile() {
        // Both null and "" mean no font yet; transform stores "" when no unpacked font was found.
        if (TextUtils.isEmpty(fontPath)) {
            return null;
        }

        return new File(fontPath);
    }

    public String getFontPkgSize() {
        return fontPkgSize;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getSize() {
        return size;
    }

    public StickerPositionDefault getStickerPosition() {
        return stickerPosition;
    }

    public String getWordContent() {
        // Null or empty content falls back to "Goodmorning", so callers never get null here.
        if (TextUtils.isEmpty(wordContent)) {
            return "Goodmorning";
        }
        return wordContent;
    }

    public File getWordStickerZipDiskCache() {
        return new File(wordStickerZipDiskCache);
    }

    public String getWordStickerZipDiskCacheStr() {
        return wordStickerZipDiskCache;
    }

    /**
     * True only when fontPath is set, the file exists, and its path ends with "ttf" or "otf"; each
     * check builds a fresh File from fontPath.
     */
    public boolean hasFontPathFile() {
        if (getFontPathFile() == null) {
            return false;
        }

        if (!getFontPathFile().exists()) {
            return false;
        }

        return getFontPathFile().getAbsolutePath().endsWith(FONT_TTF) || getFontPathFile().getAbsolutePath().endsWith(FONT_OTF);
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setFontPackageUrl(String fontPackageUrl) {
        this.fontPackageUrl = fontPackageUrl;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStickerPosition(StickerPositionDefault stickerPosition) {
        this.stickerPosition = stickerPosition;
    }

    public void setWordContent(String wordContent) {
        this.wordContent = wordContent;
    }

    public void setWordStickerZipDiskCache(File zipDiskCache) {
        this.wordStickerZipDiskCache = zipDiskCache.getAbsolutePath();
    }

    /**
     * onCompleted carries the unpacked font path and the sticker code; onProgress carries a whole
     * percentage.
     */
    public interface WordStickerItemDefaultDownloadCallback {
        void onCompleted(String path, String stickerCode);

        void onProgress(int progress);

        void onError();
    }
}
