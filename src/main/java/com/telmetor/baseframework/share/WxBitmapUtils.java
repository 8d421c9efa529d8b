package com.telmetor.baseframework.share;

import android.graphics.Bitmap;

/**
 * WeChat refuses a share whose thumbnail data is too large, so thumbnails are made small first.
 */
public class WxBitmapUtils {

    private static final int THUMB_MAX_SIDE = 200;

    /**
     * A copy of bitmap scaled to fit THUMB_MAX_SIDE on its longer side (a small bitmap is
     * returned as is); null stays null.
     */
    public static Bitmap parsePic(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= THUMB_MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) THUMB_MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
