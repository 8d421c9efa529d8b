/*
 * Reads screen sizes in pixels. App-area sizes come from the resources' display metrics, and
 * full-display sizes come from the window manager's real metrics. The navigation-bar height is the
 * difference between the two.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SysUtil {

    /**
     * The app area's width, which can leave out system bars.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width of the whole display, system bars included.
     */
    public static int getAbsoluteScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework's own dimension by name; 0 when the device has none.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * The height of the navigation bar: the display's full height less the height apps get.
     */
    public static int getVirtualBarHeight(Context context) {
        // The real height 2340 with an app height of 2210 gives 130. A negative difference is
        // clamped to 0.
        return Math.max(0, getRealMetrics(context).heightPixels - getScreenHeight(context));
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics fills in the display's full size, including system decorations.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
