/*
 * Plain holder for a sticker code, its image URL and a StickerModel config object; only the code
 * and URL have getters and setters.
 */
package com.eltator.model;

import com.eltator.model.imageedit.StickerModel;

public class StickerAddResult {
    private String stickerCode;
    private String imageUrl;
    private StickerModel.Result.ConfigBean config;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStickerCode() {
        return stickerCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStickerCode(String stickerCode) {
        this.stickerCode = stickerCode;
    }
}
