package com.eltator.ui.imageedit.secondop.sticker.model;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import android.net.Uri;
import android.text.TextUtils;

import com.eltator.model.StickerSearchItem;
import com.eltator.model.imageedit.StickerModel;

import java.io.File;
import java.util.Date;

/**
 * A sticker of the sticker panel; saved as a row when the user likes it or uses it. Its picture is
 * downloaded to the stickers folder, named by its code.
 */
@Entity
public class StickerItemDefault implements Cloneable {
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
    private String stickerDiskCache;
    private String uid;
    private int states;
    private String MD5;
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
        return isGif;
    }

    /** The downloaded sticker's file; null before it is downloaded. */
    public File getStickerDiskCache() {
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
        StickerItemDefault item = new StickerItemDefault();
        item.code = result.getStickerCode();
        item.name = result.getStickerName();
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
            StickerItemDefault clone = (StickerItemDefault) super.clone();
            clone.mineTime = mineTime == null ? null : new Date(mineTime.getTime());
            clone.stickerPosition = stickerPosition == null ? null : stickerPosition.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
