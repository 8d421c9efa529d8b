/*
 * Builds sticker items from three sources: a panel list result, a search hit, or a downloaded
 * template file. Each gets a file path in the stickers folder from diskCache, which joins a name
 * with the extension of the address's last path segment. downloadSticker blocks its calling thread
 * on a latch until the downloader reports completion or an error, then returns the file or throws.
 * The Room entity is keyed by code, keeps the file path as a string and stores the position's
 * fields in the same row. clone copies the date and the position, so a copy can be changed without
 * touching the original.
 */
package com.eltator.ui.imageedit.secondop.sticker.model;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.eltator.model.StickerSearchItem;
import com.eltator.model.template.StickerLayerConfig;
import com.eltator.model.imageedit.StickerModel;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.StorageUtil;


import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import unnamed.DownloadListener;
import unnamed.DownloadTask2;
import unnamed.Downloader;

/**
 * A sticker of the sticker panel; saved as a row when the user likes it or uses it. Its picture is
 * downloaded to the stickers folder, named by its code.
 */
@Entity
public class StickerItemDefault implements Cloneable {

    /** A template's sticker layer: a still sticker (0), an animated one (1) or a word sticker (2). */
    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StickerType {
    }

    /**
     * Room primary key; it starts as an empty string rather than null so a fresh item meets the
     * NonNull key rule, and transform or generateFromRecommend overwrite it with the sticker code
     * or the file name.
     */
    @NonNull
    @PrimaryKey
    private String code = "";
    private String previewUrl;
    private String name;
    private int titleIndex;
    private boolean isDownloading;
    private boolean isMine;
    private boolean isLiked;
    private Date mineTime;
    private boolean isGif;
    private String itemKey;
    private boolean isFromCharacter;
    /**
     * Absolute path kept as text; setStickerDiskCache maps a null File to null, and
     * getStickerDiskCache wraps the text in a File when asked.
     */
    private String stickerDiskCache;
    private String uid;
    private int states;
    private String MD5;
    /**
     * The position's fields are stored as columns of this same row, not as a separate table.
     */
    @Embedded
    private StickerPositionDefault stickerPosition;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTitleIndex() {
        return titleIndex;
    }

    public void setTitleIndex(int titleIndex) {
        this.titleIndex = titleIndex;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public Date getMineTime() {
        return mineTime;
    }

    public void setMineTime(Date mineTime) {
        this.mineTime = mineTime;
    }

    public boolean isGif() {
        return isGif;
    }

    /** An animated (gif) sticker. */
    public boolean isDynamic() {
        // Same flag as isGif, and transform sets it only for result type 1, so a type-2 result
        // shown through its animated webp preview still reports false here.
        return isGif;
    }

    /** The downloaded sticker's file; null before it is downloaded. */
    public File getStickerDiskCache() {
        // A new File object is built on every call, so compare results by path, not identity.
        return stickerDiskCache == null ? null : new File(stickerDiskCache);
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public boolean isFromCharacter() {
        return isFromCharacter;
    }

    public void setFromCharacter(boolean fromCharacter) {
        isFromCharacter = fromCharacter;
    }

    /**
     * Raw accessors of the same stored path string that getStickerDiskCacheStr returns.
     */
    public String realmGet$stickerDiskCache() {
        return stickerDiskCache;
    }

    public void realmSet$stickerDiskCache(String stickerDiskCache) {
        this.stickerDiskCache = stickerDiskCache;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public StickerPositionDefault getStickerPosition() {
        return stickerPosition;
    }

    public void setStickerPosition(StickerPositionDefault stickerPosition) {
        this.stickerPosition = stickerPosition;
    }

    /** The sticker's file in the stickers folder: its code with the extension of its address. */
    private static String diskCache(File cacheDir, String code, String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        String end = segment != null && segment.lastIndexOf('.') >= 0 ? segment.substring(segment.lastIndexOf('.')) : "";
        return new File(cacheDir, code + end).getAbsolutePath();
    }

    /** A sticker of the panel's list, in the group titleIndex; its preview is the animated one of a type-2 sticker. */
    public static StickerItemDefault transform(StickerModel.Result result, File cacheDir, int titleIndex) {
        // Only code, name, preview, gif flag, group index and file path are set; the mine, liked
        // and downloading flags stay false.
        StickerItemDefault item = new StickerItemDefault();
        item.code = result.getStickerCode();
        item.name = result.getStickerName();
        // The webp address is used only for type 2 with a config that holds one; otherwise,
        // including type 2 with no config, the plain image address is used, and that choice also
        // fixes the file's extension.
        item.previewUrl = result.getType() == 2 && result.getStickerConfig() != null && result.getStickerConfig().imageUrlWebp != null
                ? result.getStickerConfig().imageUrlWebp : result.getImageUrl();
        item.isGif = result.getType() == 1;
        item.titleIndex = titleIndex;
        item.stickerDiskCache = diskCache(cacheDir, item.code, item.previewUrl);
        return item;
    }

    /** A found sticker; null when it has no code or picture. */
    public static StickerItemDefault transform(StickerSearchItem searchItem, File cacheDir) {
        String url = searchItem.getPreviewUrl();
        // Both the code and the preview address must be non-empty, so callers have to handle a
        // null item; titleIndex stays 0 for search items.
        if (TextUtils.isEmpty(searchItem.getStickerCode()) || TextUtils.isEmpty(url)) {
            return null;
        }
        StickerItemDefault item = new StickerItemDefault();
        item.code = searchItem.getStickerCode();
        item.name = searchItem.getStickerName();
        item.previewUrl = url;
        item.isGif = searchItem.isDynamic();
        item.stickerDiskCache = diskCache(cacheDir, item.code, url);
        return item;
    }


    public String getStickerDiskCacheStr() {
        return stickerDiskCache;
    }

    public void setStickerDiskCache(File file) {
        stickerDiskCache = file == null ? null : file.getAbsolutePath();
    }

    @Override
    public StickerItemDefault clone() {
        try {
            // super.clone copies every field shallowly; the strings can be shared because they are
            // immutable, but the Date and the position are mutable, so they are copied below.
            StickerItemDefault clone = (StickerItemDefault) super.clone();
            clone.mineTime = mineTime == null ? null : new Date(mineTime.getTime());
            clone.stickerPosition = stickerPosition == null ? null : stickerPosition.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch cannot be reached; it is rethrown as
            // an error rather than declared.
            throw new AssertionError(e);
        }
    }

    /** The file a template sticker's address is kept in, in the stickers folder, named by the address's digest. */
    public static File getNameByUrl(Context context, String url) {
        // The same address always maps to the same path, so downloading one template address twice
        // writes the same file.
        return new File(diskCache(StorageUtil.getStickerPath(context), FileMD5Verify.getMD5(url), url));
    }

    /**
     * Downloads a template sticker into its file and waits for it (not on the main thread); the
     * file keeps the address's extension, so an animated one stays one.
     */
    public static File downloadSticker(Context context, String url, boolean dynamic) throws IOException, InterruptedException {
        File file = getNameByUrl(context, url);
        // One-count latch released by whichever callback fires; the one-slot array lets the
        // anonymous listener hand its error back to the waiting thread.
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        DownloadTask2 task = Downloader.getInstance().create(url);
        task.setPath(file.getAbsolutePath());
        task.setListener(new DownloadListener() {
            @Override
            public void completed(DownloadTask2 task) {
                done.countDown();
            }

            @Override
            public void error(DownloadTask2 task, Throwable e) {
                failure[0] = e;
                done.countDown();
            }
        });
        task.start();
        // Blocks the caller until completed or error counts the latch down; an interrupt ends the
        // wait with InterruptedException instead.
        done.await();
        if (failure[0] != null) {
            // The downloader's error becomes the cause, so callers deal with a single IOException
            // type.
            throw new IOException("sticker not downloaded: " + url, failure[0]);
        }
        return file;
    }

    /** A template's sticker, downloaded to file. */
    public static StickerItemDefault generateFromRecommend(StickerLayerConfig config, File file, boolean dynamic) {
        StickerItemDefault item = new StickerItemDefault();
        // The code is the file name with its extension, for example the digest name plus ".gif",
        // so adding the same template address again gives the same primary key.
        item.code = file.getName();
        item.previewUrl = config.getRealUrl();
        item.isGif = dynamic;
        item.stickerDiskCache = file.getAbsolutePath();
        return item;
    }
}
