/*
 * Holds one sticker's editing state: its original and rendered image URLs, rotation, scale limits,
 * display and canvas sizes, and position. generateStickerParam copies the settings from a
 * StickerItem and keeps a reference to it. getWidgets, isEraserInWidgetList and updatePosition
 * delegate to that item. The getters fall back to the class constants when the stored scales are
 * not positive.
 */
package com.eltator.ui.workspce.sticker;

import com.telmetor.baseframework.utils.StringUtils;
import com.eltator.model.StickerItem;

import java.io.Serializable;
import java.util.HashMap;

public class StickerParam implements Serializable {
    /**
     * These constants are the fallbacks that getScale, getMinScale and getMaxScale return when the
     * copied value is zero or negative.
     */
    public static final float DEFAULT_SCALE = 1.0f;
    public static final float MIN_SCALE = 0.1f;
    public static final float MAX_SCALE = 1.0f;
    public String url;
    public String renderUrl;
    public float currentScale = DEFAULT_SCALE;
    public float roration = 0;
    public boolean isDefault = false;
    public boolean isRenderdSticker;
    public boolean display = true;
    public int order;
    public float scale;
    public float maxScale;
    public float minScale;
    public int displayW;
    public int displayH;
    public int canvasW;
    public int canvasH;
    public int bitmapW;
    public int bitmapH;
    public boolean clickThrough;
    /**
     * Stays null until updatePosition assigns it, so setPosition must not be called before that.
     */
    public float[] position;
    public boolean useOrigin = false;
    public boolean saved = false;
    public boolean isLocal = false;
    public boolean isGif = false;
    public float eraserScale = DEFAULT_SCALE;
    public float eraserTx = 0;
    public float eraserTy = 0;
    private StickerItem stickerItem;

    /**
     * The canvas size starts equal to the display size.
     */
    public static StickerParam generateStickerParam(StickerItem stickerItem, int displayW, int displayH) {
        StickerParam stickerParam = new StickerParam();
        stickerParam.url = stickerItem.url;
        stickerParam.renderUrl = stickerItem.renderUrl;
        stickerParam.isDefault = stickerItem.isDefault();
        stickerParam.roration = stickerItem.getRotation();
        stickerParam.order = stickerItem.getOrder();
        stickerParam.scale = stickerItem.getDefaultScale();
        stickerParam.maxScale = stickerItem.getMaxScale();
        stickerParam.minScale = stickerItem.getMinScale();
        stickerParam.stickerItem = stickerItem;
        stickerParam.displayW = displayW;
        stickerParam.displayH = displayH;
        stickerParam.canvasW = displayW;
        stickerParam.canvasH = displayH;
        stickerParam.isRenderdSticker = stickerItem.isRenderedSticker();
        stickerParam.clickThrough = stickerItem.supportClickThrough();
        stickerParam.isGif = stickerItem.isGif();
        stickerParam.isLocal = stickerItem.isLocal;

        return stickerParam;
    }

    /**
     * Local stickers always use url. Otherwise renderUrl is used unless useOrigin is set or
     * renderUrl is blank. Example: with useOrigin false and a blank renderUrl, url is returned.
     */
    public String getImageUrl() {
        if (isLocal) {
            return url;
        }
        return useOrigin || StringUtils.isBlank(renderUrl) ? url : renderUrl;
    }

    /**
     * Unlike the no-argument version, this one ignores isLocal and does not check for a blank
     * renderUrl.
     */
    public String getImageUrl(boolean useOrigin) {
        return useOrigin ? url : renderUrl;
    }

    public float getMaxScale() {
        return maxScale > 0 ? maxScale : MAX_SCALE;
    }

    public float getMinScale() {
        return minScale > 0 ? minScale : MIN_SCALE;
    }

    public float getScale() {
        return scale > 0 ? scale : DEFAULT_SCALE;
    }

    public HashMap<String, Integer> getWidgets() {
        return stickerItem != null ? stickerItem.getWidgets() : null;
    }

    public boolean isEraserEnable() {
        return isEraserInWidgetList();
    }

    public boolean isEraserInWidgetList() {
        return stickerItem != null ? stickerItem.isEraserInWidgetList() : false;
    }

    /**
     * Switching between original and rendered images is offered only when both URLs are non-blank,
     * or when the sticker is local.
     */
    public boolean isSwitchOn() {
        if (isLocal) {
            return true;
        }
        return (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(renderUrl));
    }

    public void setPosition(float x, float y) {
        position[0] = x;
        position[1] = y;
    }

    public void switchImage(boolean useOrigin) {
        this.useOrigin = useOrigin;
    }

    /**
     * Gets the position in target-bitmap pixels from the item, then changes it to display units in
     * place. Both axes use the width ratio. Example: displayW 1080 and toBitmapW 2160 give 0.5, so
     * (400, 600) becomes (200, 300).
     */
    public void updatePosition(int toBitmapW, int toBitmapH, int originBitmapW, int originBitmapH) {
        position = stickerItem.getPosition(toBitmapW, toBitmapH, originBitmapW, originBitmapH);
        float scale = displayW * 1.0f / toBitmapW;
        position[0] *= scale;
        position[1] *= scale;
    }
}
