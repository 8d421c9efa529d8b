/*
 * Enum whose three constants each hold mutable URLs, a video URL and a size for one image kind,
 * plus a localized label lookup. A constant is a single instance, so values written through the
 * update methods are seen by every holder of that constant until overwritten.
 */
package com.eltator.ui.home;

import android.content.Context;

import com.eltator.R;

public enum PreviewImage {
    ORIGIN, STYLE, RENDERED;
    public String fixedSizeUrl;
    public String fullSizeUrl;
    public String videoUrl;
    public int sizeW;
    public int sizeH;
    /**
     * STYLE always gets style_pic. For content with video, ORIGIN depends on isVideo and RENDERED
     * gets render_video; otherwise ORIGIN gets pic and RENDERED gets render_pic.
     */
    public String getText(boolean containVideo, boolean isVideo, Context context) {
        if (containVideo) {
            if (this == ORIGIN) {
                return isVideo ? context.getString(R.string.origin_video) : context.getString(R.string.pic);
            } else if (this == STYLE) {
                return context.getString(R.string.style_pic);
            } else if (this == RENDERED) {
                return context.getString(R.string.render_video);
            }
        } else {
            if (this == ORIGIN) {
                return context.getString(R.string.pic);
            } else if (this == STYLE) {
                return context.getString(R.string.style_pic);
            } else if (this == RENDERED) {
                return context.getString(R.string.render_pic);
            }
        }
        return "";
    }

    public void updateSize(int w, int h) {
        sizeW = w;
        sizeH = h;
    }

    /**
     * Expects at least two entries: width at index 0, height at index 1.
     */
    public void updateSize(int[] size) {
        updateSize(size[0], size[1]);
    }

    public void updateUrl(String medUrl, String originUrl) {
        fixedSizeUrl = medUrl;
        fullSizeUrl = originUrl;

    }
    /**
     * Sets the video URL, then reuses the two-URL overload for the sized and full images.
     */
    public void updateUrl(String videoUrl, String medUrl, String originUrl) {
        this.videoUrl = videoUrl;
        updateUrl(medUrl, originUrl);

    }
}
