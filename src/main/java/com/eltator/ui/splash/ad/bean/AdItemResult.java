/*
 * Holds one splash ad's data: image and video URLs, a redirect URL, an id, a type, and show and
 * skip times. isImage and isValid use the type to check that the needed URL is present.
 * getSelectedVideoUrl picks between the two video URLs by whether Wi-Fi is on.
 */
package com.eltator.ui.splash.ad.bean;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.AppUtil;

import java.io.Serializable;

public class AdItemResult extends BaseModel implements Serializable {

    private String lowVideoUrl;

    private String redirectUrl;

    private String advertiseId;

    private String imageUrl;

    private String videoUrl;

    // 类型（1 为图片广告，否则为视频广告）
    private int type;

    private float showTime;

    private float skipTime;

    public String getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(String advertiseId) {
        this.advertiseId = advertiseId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLowVideoUrl() {
        return lowVideoUrl;
    }

    public void setLowVideoUrl(String lowVideoUrl) {
        this.lowVideoUrl = lowVideoUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Prefers the full video URL on Wi-Fi and the low one otherwise, falling back to the other
     * when the preferred one is null. It returns null when both are null.
     */
    public String getSelectedVideoUrl() {
        if (AppUtil.isWIFIEnabled(AppUtil.context)) {
            return getVideoUrl() != null ? getVideoUrl() : getLowVideoUrl();
        } else {
            return getLowVideoUrl() != null ? getLowVideoUrl() : getVideoUrl();
        }
    }

    public float getShowTime() {
        return showTime;
    }

    public void setShowTime(float showTime) {
        this.showTime = showTime;
    }

    public float getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(float skipTime) {
        this.skipTime = skipTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isImage() {
        return getType() == 1;
    }

    /**
     * An image ad needs imageUrl, and any other type needs at least one of the two video URLs.
     * Only null is checked, so an empty string counts as present.
     */
    public boolean isValid() {
        boolean isValid = false;
        if (isImage()) {
            isValid = this.imageUrl != null;
        } else {
            isValid = this.lowVideoUrl != null || this.videoUrl != null;
        }
        return isValid;
    }
}
