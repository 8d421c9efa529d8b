/*
 * Logging calls all go through one method that writes only when Constant.DEBUG is set, using a
 * fixed default tag unless one is given. Toasts are shown on the main thread, and a call from
 * another thread is posted there. It also converts dp and sp to pixels with round-to-nearest,
 * copies files, and formats byte counts with one decimal.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Logging, toasts and unit conversions. Logs are written only in a DEBUG build.
 */
public class Utils {

    /**
     * The tag used by the overloads that take no tag.
     */
    private static final String TAG = "Versa";

    public enum LogType {
        ERROR, INFO
    }

    public static void Log(String msg) {
        Log(LogType.INFO, TAG, msg);
    }

    public static void Log(String tag, String msg) {
        Log(LogType.INFO, tag, msg);
    }

    public static void Log(LogType type, String msg) {
        Log(type, TAG, msg);
    }

    /**
     * Each Log and LogE overload ends here. The DEBUG check comes first, so nothing is written in
     * a release build.
     */
    public static void Log(LogType type, String tag, String msg) {
        if (!Constant.DEBUG) {
            return;
        }
        if (type == LogType.ERROR) {
            // String.valueOf lets a null message log as "null".
            Log.e(tag, String.valueOf(msg));
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String msg) {
        Log(LogType.ERROR, TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        Log(LogType.ERROR, tag, msg);
    }

    public static void LogW(String msg) {
        if (Constant.DEBUG) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void sysout(String msg) {
        if (Constant.DEBUG) {
            System.out.println(msg);
        }
    }

    /**
     * Only builds the toast; the caller shows it.
     */
    public static Toast makeToast(Context context, String msg) {
        return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a short toast; an empty message or a missing context shows nothing. Off the main
     * thread the toast is posted to it.
     */
    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The same call is posted to the UI thread, where its checks run again and it then
            // shows.
            VersaExecutor.runOnUiThread(() -> showToast(context, msg));
            return;
        }
        makeToast(context, msg).show();
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static int dip2px(float dp) {
        // Uses the system's metrics, not an app context's. Adding 0.5 before the cast rounds to
        // nearest: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font-size setting, so text sizes follow it.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Copies the file at srcPath to target, creating target's folder; false when anything fails.
     */
    public static boolean copyToFile(String srcPath, File target) {
        File parent = target.getParentFile();
        // Missing folders are created; the result of mkdirs is not checked, so a failure shows up
        // when the file is opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes both streams whatever happens.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            // A partly written target is removed on failure.
            target.delete();
            return false;
        }
    }

    /**
     * A byte count as text: "512B", "1.5K", "2.3M", "1.1G".
     */
    public static String fileSize2Text(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // 1536 is below 1024 * 1024, so it gives 1536 / 1024 = 1.5, which is "1.5K". Locale.US
            // keeps the decimal point a dot.
            return String.format(Locale.US, "%.1fK", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
        }
        // Anything from 1024 to the third power upward is shown in G, however large.
        return String.format(Locale.US, "%.1fG", size / 1024f / 1024f / 1024f);
    }
}
