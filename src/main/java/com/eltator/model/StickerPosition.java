/*
 * Stores a sticker's placement as received strings and numbers, and converts them into scales, a
 * rotation and a screen offset. getPosition sizes the sticker box from the image aspect ratio and
 * defaultScale. It then places the box at one of nine anchors chosen by relativePosition. For any
 * other value it uses fractional left/right and top/bottom margins.
 */
package com.eltator.model;

import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;

public class StickerPosition implements Serializable {
    /**
     * A blank edge returns the INVALID sentinel. A non-numeric string makes Float.parseFloat throw
     * NumberFormatException.
     */
    private float getBottom() {
        return StringUtils.isNotBlank(bottom) ? Float.parseFloat(bottom) : INVALID;
    }

    private float getLeft() {
        return StringUtils.isNotBlank(left) ? Float.parseFloat(left) : INVALID;
    }

    private float getRight() {
        return StringUtils.isNotBlank(right) ? Float.parseFloat(right) : INVALID;
    }

    private float getTop() {
        return StringUtils.isNotBlank(top) ? Float.parseFloat(top) : INVALID;
    }

    public float getRotation() {
        return StringUtils.isNotBlank(rotation) ? Float.parseFloat(rotation) : 0.0f;
    }

    /**
     * A zero or negative value is replaced by the default.
     */
    public float getDefaultScale() {
        float out = StringUtils.isNotBlank(defaultScale) ? Float.parseFloat(defaultScale) : 1.0f;
        return out <= 0 ? 1.0f : out;
    }

    public float getMaxScale() {
        float out = StringUtils.isNotBlank(maxScale) ? Float.parseFloat(maxScale) : 1.0f;
        return out <= 0 ? 1.0f : out;
    }

    public float getMinScale() {
        float out = StringUtils.isNotBlank(minScale) ? Float.parseFloat(minScale) : 0.1f;
        return out <= 0 ? 0.1f : out;
    }

    /**
     * Returns the top-left corner of the sticker box in screen pixels. The box keeps the image
     * aspect ratio and spans defaultScale of the screen's limiting side. Example: screen
     * 1080x1920, image 1000x500, defaultScale 0.5. The screen ratio 0.5625 is below the image
     * ratio 2, so the box is 540 wide and 270 tall, and POSITION_CENTER gives (270, 825).
     */
    public float[] getPosition(int screenWidth, int screenHeight, int imageWidth, int imageHeight) {
        // Image aspect ratio as width over height; an image height of 0 makes it infinite in float
        // arithmetic rather than throwing.
        float shrink = 1.0f * imageWidth / imageHeight;
        float widthAdjust;
        float heightAdjust;
        float defaultScale = getDefaultScale();

        float ox;
        float oy;
        float screenShrink = (float) screenWidth / (float) screenHeight;

        // 屏幕比图片更宽时按照高度计算
        if (screenShrink > shrink) {
            heightAdjust = defaultScale * screenHeight;
            widthAdjust = heightAdjust * shrink;
        } else {
            // 按照宽度计算
            widthAdjust = defaultScale * screenWidth;
            heightAdjust = widthAdjust / shrink;
        }

        switch (relativePosition) {
            case POSITION_LEFT_TOP:
                ox = 0.0f;
                oy = 0.0f;
                break;
            case POSITION_TOP_CENTER:
                ox = 0.5f * (screenWidth - widthAdjust);
                oy = 0.0f;
                break;
            case POSITION_RIGHT_TOP:
                ox = screenWidth - widthAdjust;
                oy = 0.0f;
                break;
            case POSITION_RIGHT_CENTER:
                ox = screenWidth - widthAdjust;
                oy = 0.5f * (screenHeight - heightAdjust);
                break;
            case POSITION_RIGHT_BOTTOM:
                ox = screenWidth - widthAdjust;
                oy = screenHeight - heightAdjust;
                break;
            case POSITION_BOTTOM_CENTER:
                ox = 0.5f * (screenWidth - widthAdjust);
                oy = screenHeight - heightAdjust;
                break;
            case POSITION_LEFT_BOTTOM:
                ox = 0.0f;
                oy = screenHeight - heightAdjust;
                break;
            case POSITION_LEFT_CENTER:
                ox = 0.0f;
                oy = 0.5f * (screenHeight - heightAdjust);
                break;
            case POSITION_CENTER:
                ox = 0.5f * (screenWidth - widthAdjust);
                oy = 0.5f * (screenHeight - heightAdjust);
                break;
            // Any relativePosition not listed, including the default -1, places the box by
            // margins. Left takes precedence over right, and top over bottom, each as a fraction
            // of the screen. With the sizes above, left "0.1" gives x = 108. A blank left with
            // right "0.1" gives 1080 - 540 - 108 = 432.
            default:
                float left = getLeft();
                if (left > INVALID) {
                    ox = screenWidth * left;
                } else {
                    ox = screenWidth - widthAdjust - screenWidth * getRight();
                }

                float top = getTop();
                if (top > INVALID) {
                    oy = screenHeight * top;
                } else {
                    // The bottom margin is measured up from the screen's bottom edge, so the top
                    // of the box is also pulled up by its own height.
                    oy = screenHeight - heightAdjust - screenHeight * getBottom();
                }
                break;
        }

        float[] rets = new float[2];
        rets[0] = ox;
        rets[1] = oy;
        return rets;
    }

    /**
     * Sentinel for a missing edge; any parsed edge value greater than it counts as set.
     */
    private static final int INVALID = -9999;
    private static final int POSITION_LEFT_TOP = 1;
    private static final int POSITION_TOP_CENTER = 2;
    private static final int POSITION_RIGHT_TOP = 3;
    private static final int POSITION_RIGHT_CENTER = 4;
    private static final int POSITION_RIGHT_BOTTOM = 5;
    private static final int POSITION_BOTTOM_CENTER = 6;
    private static final int POSITION_LEFT_BOTTOM = 7;
    private static final int POSITION_LEFT_CENTER = 8;
    private static final int POSITION_CENTER = 0;

    public String left;
    public String top;
    public String right;
    public String bottom;
    public String rotation;
    public int zIndex; // 贴纸层叠次序
    public String maxScale; // 贴纸的最大变动尺寸范围
    public String minScale; // 贴纸最小尺寸
    public String defaultScale; // 贴纸默认尺寸
    public int relativePosition = -1; // 贴纸相对位置{ 0 => center, 1 => left top 2=> top center, 3=> right top, 4=>right
    // center, 5=>right bottom, 6=> bottom center, 7=>left bottom, 8=> left center}
}
