/*
 * Makes an activity draw under a transparent status bar and switches the bar's icons and text to a
 * dark style. setImmersiveStatusBar is the entry point: it first calls setTranslucentStatus so
 * content lays out behind the bar, then setStatusBarFontIconDark(true), which tries the
 * ROM-specific hook found by isMIUI or isFlyme and otherwise uses the Android 6.0 light-status-bar
 * flag. ROM detection either reads a system property through a getprop process or inspects Build.
 * All window work goes through the Activity given to the constructor.
 */
package com.eltator.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telmetor.baseframework.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 兼容状态栏颜色和图标颜色的类
 */
@Deprecated
public class CompatStatusBar {

    /**
     * Supplies the window for every status bar call and the resources read by getStatusBarHeight.
     */
    private Activity context;

    public CompatStatusBar(Activity context) {
        this.context = context;
    }

    /**
     * Runs the shell command getprop with the given name and returns the first line it prints. The
     * result is null when the process cannot be started or read, and also when getprop prints
     * nothing, because readLine then returns null.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * True when Build.DISPLAY contains FLYME in any letter case, or when Build has a public
     * hasSmartBar method. getMethod throws when that method is absent, and the catch turns this
     * into false.
     */
    public static boolean isFlyme() {
        try {
            if (Build.DISPLAY.toUpperCase().contains("FLYME"))
                return true;
            // Build.hasSmartBar() 只存在于魅族系统
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * True only when the property has a non-empty value, so a null from getSystemProperty counts
     * as absent.
     */
    public static boolean isMIUI() {
        String property = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(property);
    }

    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 设置状态栏黑色字体图标，
     * 适配MIUI、Flyme和6.0以上版本其他Android
     */
    private void setStatusBarFontIconDark(boolean dark) {
        // Stays false when neither ROM hook ran or the MIUI reflection failed, which hands over to
        // the generic Android 6.0 path below; that path acts only when dark is true.
        boolean mIsCompatSetColor = false;
        // 小米MIUI
        if (isMIUI()) {
            try {
                Window window = context.getWindow();
                // The setExtraFlags hook is looked up on the window's runtime class, so it exists
                // only on builds that add it. Any lookup or invoke failure lands in the catch and
                // leaves the flag false.
                Class clazz = context.getWindow().getClass();
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // Reads a static int field; getInt ignores its object argument for a static field.
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {       //清除黑色字体
                    // setExtraFlags takes a value and a mask. Passing 0 with the flag as the mask
                    // clears only that bit, while passing the flag twice sets it.
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                mIsCompatSetColor = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 魅族FlymeUI
        else if (isFlyme()) {
            FlymeStatusbarColorUtils.setStatusBarDarkIcon(context, true);
            mIsCompatSetColor = true;
        }
        // android-M
        if (!mIsCompatSetColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && dark) {
            //将状态栏文字修改为深色
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置窗口布局为全屏，状态栏透明
     */
    private void setTranslucentStatus() {
        // 全透明实现
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0 以上版本设置状态栏颜色
            Window window = context.getWindow();
            // FLAG_TRANSLUCENT_STATUS makes the system draw its own tinted bar, which overrides
            // the color set below, so it is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays content out behind the status bar. LAYOUT_STABLE keeps the insets fixed while
            // the bars are shown or hidden.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setStatusBarColor only takes effect while the window draws its own system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4 以上版本透明状态栏
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态bar高度
     */
    public int getStatusBarHeight() {
        // Stays 0 when the platform dimen is not found, so callers get no offset rather than an
        // error; a found value is in pixels.
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 设置沉浸式状态栏，支持小米MIUI；魅族FlymeUI；android 6+
     */
    public void setImmersiveStatusBar() {
        // Devices matched by isMIUI or isFlyme pass even below Android 6.0, because
        // setStatusBarFontIconDark has ROM-specific paths for them. Each isMIUI call starts a
        // getprop process, and this path calls it twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || isMIUI() || isFlyme()) {
            setTranslucentStatus();
            setStatusBarFontIconDark(true);
        } else {
            Utils.LogE("unsupported set status bar text color");
        }
    }
}
