package com.eltator.ui.imageedit.draw;

import com.eltator.ui.imageedit.cache.ImageEditRecord;

/**
 * How the editor surface draws a record: everything on one picture, or the layers over a playing
 * background video.
 */
public class DrawPolicy {

    public enum DRAW {
        IMAGE,
        VIDEO_BACKGROUND
    }

    public static DRAW of(ImageEditRecord record) {
        return record != null && record.isBgVideo() ? DRAW.VIDEO_BACKGROUND : DRAW.IMAGE;
    }
}
