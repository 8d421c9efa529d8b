/*
 * Tracks, in static fields, a use count that count() raises only while shouldShowMark is true.
 * resetCount clears both fields and writes the false flag to shared preferences under SHOW_MARK.
 */
package com.eltator.util;

import android.content.Context;

import com.telmetor.baseframework.utils.SharedPrefUtil;

public class CountUtils {
    public static final String SHOW_MARK = "SHOW_MARK";

    public static int stylizeCount;//滤镜使用次数

    public static boolean shouldShowMark;//是否显示水印

    public static void count() {
        if (shouldShowMark) {
            stylizeCount++;
        }
    }

    public static void resetCount(Context context) {
        shouldShowMark = false;
        stylizeCount = 0;
        SharedPrefUtil.getInstance(context).putBool(SHOW_MARK, shouldShowMark);
    }
}
