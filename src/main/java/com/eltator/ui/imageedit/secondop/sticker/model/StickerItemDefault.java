package com.eltator.ui.imageedit.secondop.sticker.model;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.File;
import java.util.Date;

/**
 * A sticker of the sticker panel; saved as a row when the user likes it or uses it.
 */
@Entity
public class StickerItemDefault {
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
}
