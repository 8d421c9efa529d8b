package com.eltator.base.activity.manager.immersion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏: the window draws under a transparent status bar, and the views passed to
 * statusBar() take the status bar's height so the content below them starts under the bar.
 */
public class ImmersionManager {

    /**
     * A transparent status bar needs Window.setStatusBarColor, which exists from API 21.
     */
    public static boolean isSupportStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Makes the activity's status bar transparent; dark icons when fontBlack (API 23+).
     */
    public static void init(Activity activity, boolean fontBlack) {
        immersion(activity.getWindow(), fontBlack);
    }

    /**
     * A dialog window gets the same status bar as the activity that shows it.
     */
    public static void initDialog(Activity activity, Dialog dialog) {
        if (dialog.getWindow() != null) {
            immersion(dialog.getWindow(), isFontBlack(activity));
        }
    }

    /**
     * Pairs with initDialog: the activity's own status bar is applied again once the dialog goes.
     */
    public static void destroyDialog(Activity activity, Dialog dialog) {
        if (!activity.isFinishing()) {
            immersion(activity.getWindow(), isFontBlack(activity));
        }
    }

    /**
     * Sets the placeholder view's height to the status bar's; without immersion it takes no room.
     */
    public static void statusBar(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = isSupportStatusBar() ? getStatusBarHeight(view) : 0;
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private static boolean isFontBlack(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    private static void immersion(Window window, boolean fontBlack) {
        if (!isSupportStatusBar()) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fontBlack && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static int getStatusBarHeight(View view) {
        int resourceId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? view.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
