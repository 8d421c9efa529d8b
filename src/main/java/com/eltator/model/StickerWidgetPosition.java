/*
 * Holds the slot of each sticker control (close, switch, zoom and eraser) as strings, and turns
 * them into a map from name to slot. isValid accepts slots 0 through 3.
 */
package com.eltator.model;

import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class StickerWidgetPosition implements Serializable {
    public static final String WIDGET_CLOSE = "close";
    public static final String WIDGET_SWITCH = "switchover";
    public static final String WIDGET_RESIZE = "zoom";
    public static final String WIDGET_ERASER = "eraser";

    /**
     * Inclusive range check, so 0 through 3 pass while -1 and 4 fail.
     */
    public static boolean isValid(int pos) {
        return pos >= 0 && pos <= 3;
    }

    /**
     * Basic layout with close at slot 0 and eraser at slot 2; switch and zoom are left unset.
     */
    public static StickerWidgetPosition newBasicObject() {
        StickerWidgetPosition res = new StickerWidgetPosition();
        res.close = "0";
        res.eraser = "2";
        return res;
    }

    /**
     * 每次动态读取一次
     */
    public HashMap<String, Integer> getWidgets() {
        // Builds a new map on each call from the current strings. A non-numeric value stops
        // parsing there, keeping only the entries added before it. For example, close "0" with
        // switchover "x" gives a map holding only close.
        HashMap<String, Integer> map = new HashMap<>();
        try {
            if (StringUtils.isNotBlank(close)) {
                map.put(WIDGET_CLOSE, Integer.parseInt(close));
            }
            if (StringUtils.isNotBlank(switchover)) {
                map.put(WIDGET_SWITCH, Integer.parseInt(switchover));
            }
            if (StringUtils.isNotBlank(zoom)) {
                map.put(WIDGET_RESIZE, Integer.parseInt(zoom));
            }
            if (StringUtils.isNotBlank(eraser)) {
                map.put(WIDGET_ERASER, Integer.parseInt(eraser));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Checks only that the value is non-blank, so an unparsable eraser still counts here even when
     * getWidgets drops it.
     */
    public boolean hasEraser() {
        return StringUtils.isNotBlank(eraser);
    }

    public String close;
    public String switchover;
    public String zoom;
    public String eraser;
}
