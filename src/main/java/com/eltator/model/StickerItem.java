/*
 * Describes one sticker: its image URLs, flags stored as 0 or 1 integers, a StickerPosition for
 * placement and scale, and optional widget placement. Its methods turn the integer flags into
 * booleans and supply defaults when position or buttonInfo is missing.
 */
package com.eltator.model;

import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class StickerItem implements Serializable {
    /**
     * A sticker is usable if either its original URL or its rendered URL is non-blank.
     */
    public boolean isValid() {
        return StringUtils.isNotBlank(url) || StringUtils.isNotBlank(renderUrl);
    }

    public String url;
    public int type;
    public int isRender = 0; // 是否为渲染过的贴纸
    public String renderUrl; // 渲染后贴纸url
    public StickerPosition position;
    public int clickThrough = 0; // 1为滑动穿透，0为不滑动穿透
    public int isDefault;

    public boolean isLocal = false;

    public boolean isDefault() {
        return isDefault == 1;
    }


    public boolean supportClickThrough() {
        return clickThrough == 1;
    }

    public boolean isRenderedSticker() {
        return isRender == 1;
    }

    /**
     * Stickers without a position get -1, so they sort below any sticker with a non-negative
     * zIndex.
     */
    public int getOrder() {
        return (position == null) ? -1 : position.zIndex;
    }

    /**
     * Without a position the sticker sits at the origin, because a new float array is {0, 0}.
     */
    public float[] getPosition(int screenWidth, int screenHeight, int imageWidth, int imageHeight) {
        return (position == null) ? new float[2] : position.getPosition(screenWidth, screenHeight, imageWidth, imageHeight);
    }

    public float getRotation() {
        return (position == null) ? 0.0f : position.getRotation();
    }

    public float getDefaultScale() {
        return (position == null) ? 1.0f : position.getDefaultScale();
    }

    public float getMaxScale() {
        return (position == null) ? 1.0f : position.getMaxScale();
    }

    /**
     * These defaults match the ones StickerPosition uses for blank scale values.
     */
    public float getMinScale() {
        return (position == null) ? 0.1f : position.getMinScale();
    }

    /**
     * A plain substring match, so ".gif" anywhere in the URL counts, including inside a query
     * string.
     */
    public boolean isGif() {
        return StringUtils.isNotBlank(url) && url.contains(".gif");
    }

    public StickerWidgetPosition buttonInfo;

    /**
     * When buttonInfo is absent, falls back to close at slot 0 and zoom at slot 2. A present
     * buttonInfo always returns its own map, even an empty one.
     */
    public HashMap<String, Integer> getWidgets() {
        if (buttonInfo != null && buttonInfo.getWidgets() != null) {
            return buttonInfo.getWidgets();
        }
        HashMap<String, Integer> map = new HashMap<>();
        map.put(StickerWidgetPosition.WIDGET_CLOSE, 0);
        map.put(StickerWidgetPosition.WIDGET_RESIZE, 2);
        return map;
    }

    public boolean isEraserInWidgetList() {
        return buttonInfo == null ? false : buttonInfo.hasEraser();
    }
}
