package com.telmetor.baseframework.utils;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * App-wide settings. The APP_* values that describe this install are filled in by
 * ApplicationHelper at start.
 */
public class Constant {

    public static final boolean DEBUG = false;
    /** Logs in with the test account at start. */
    public static final boolean OPEN_TEST = false;
    /** Production server; a debug build may switch it from the settings. */
    public static boolean isProduct = true;

    /** The WeChat open-platform app id. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String APP_CLIENTTYPE = "ANDROID";
    public static String APP_OSVERSION = Build.VERSION.RELEASE;
    public static String APP_MOBILETYPE = Build.MODEL;
    public static String APP_VERSION = "";
    public static String APP_SOURCE = "";
    public static String APP_DEVICEID = "";
    public static String APP_IMEI = "";

    public enum PAY {
        ALIPAY, WEIXIN
    }

    public static Bitmap.Config getBtimapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
