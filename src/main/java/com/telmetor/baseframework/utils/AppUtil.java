/*
 * Static device and app helpers built on system services. The install id lives in shared
 * preferences, and both IMEI readers pass through getTelephony's permission check before reaching
 * TelephonyManager. The network checks share getActiveNetwork, which treats a null context as
 * offline. The window helpers act directly on the given activity.
 */
package com.telmetor.baseframework.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppUtil {

    /** The application context, set by ApplicationHelper at start. */
    public static Context context;

    /**
     * Preference key under which the install id is kept.
     */
    private static final String KEY_DEVICE_ID = "APP_DEVICE_ID";

    /**
     * The id of this install: made once (from ANDROID_ID, else a random UUID) and kept in the
     * preferences, so it stays the same across starts.
     */
    public static String getStoredDeviceId(Context context) {
        SharedPrefUtil prefs = SharedPrefUtil.getInstance(context);
        String deviceId = prefs.getString(KEY_DEVICE_ID);
        // A blank stored value counts as missing and is regenerated.
        if (StringUtils.isBlank(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isBlank(deviceId)) {
                // A UUID without its hyphens is 32 hex characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            // Whichever source supplied it, the id is stored, so later calls return it without
            // reading ANDROID_ID again.
            prefs.putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * The device IMEI, or "" without the phone permission or where the system refuses it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Without READ_PHONE_STATE, getTelephony returns null, so "" comes back before the system
        // is asked.
        TelephonyManager tm = getTelephony(context);
        if (tm == null) {
            return "";
        }
        try {
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The IMEI of each SIM slot that has one.
     */
    @SuppressLint("MissingPermission")
    public static List<String> getIMEIsBySlot(Context context) {
        List<String> imeis = new ArrayList<>();
        TelephonyManager tm = getTelephony(context);
        if (tm == null) {
            return imeis;
        }
        try {
            // Blank slots are skipped, so the list can be shorter than the slot count. A
            // SecurityException midway keeps the IMEIs already found.
            for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                String imei = tm.getImei(slot);
                if (StringUtils.isNotBlank(imei)) {
                    imeis.add(imei);
                }
            }
        } catch (SecurityException e) {
            // no permission: nothing to report
        }
        return imeis;
    }

    private static TelephonyManager getTelephony(Context context) {
        // This permission check guards both IMEI methods.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A blank name returns false without asking the package manager.
        if (StringUtils.isBlank(packageName)) {
            return false;
        }
        try {
            // An absent package throws NameNotFoundException, which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAPPVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reaching this for the app's own package is unexpected; the caller gets "" rather
            // than an exception.
            return "";
        }
    }

    /** True while the active network is Wi-Fi. */
    public static boolean isWIFIEnabled(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A Wi-Fi network that is present but not yet connected gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Same answer as isWIFIEnabled.
     */
    public static boolean isWifiContected(Context context) {
        return isWIFIEnabled(context);
    }

    public static boolean isNetContected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context, such as AppUtil.context before start-up has set it, counts as offline.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Lets the activity draw under a translucent status bar, or gives the bar back.
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (on) {
            // OR sets only this flag; the AND-NOT below clears only this flag, and other window
            // flags are left as they are.
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // The changed flags take effect only once the attributes are set back on the window.
        window.setAttributes(params);
    }

    /**
     * Closes every activity of the task; with killProcess the process ends too.
     */
    public static void exitApp(Activity activity, boolean killProcess) {
        // Finishes this activity and the activities below it in the task that share its affinity.
        activity.finishAffinity();
        if (killProcess) {
            // The kill follows the finish requests in the same call.
            Process.killProcess(Process.myPid());
        }
    }
}
