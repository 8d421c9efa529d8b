package com.eltator.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.telmetor.baseframework.utils.SharedPrefUtil;

/**
 * Whether the app may post notifications, the way to the system setting that allows it, and how
 * often the home screen may invite the user there.
 */
public class NotificationPriorityCheck {

    private static final String PKEY_GUIDE_TIME = "PKEY_OPEN_NOTIFICATION_GUIDE_TIME";
    /** The invitation comes back at most once a week. */
    private static final long GUIDE_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    public static boolean isNotificationOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The app's notification settings; the app's details page where there is no such page. */
    public static void gotoSettingNotification(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * true when notifications are off and the invitation was not shown in the last week; the
     * time of this showing is then kept.
     */
    public static boolean showOpenNotificationGuide(Activity activity) {
        if (isNotificationOpen(activity)) {
            return false;
        }
        SharedPrefUtil prefs = SharedPrefUtil.getInstance(activity);
        long last = prefs.getLong(PKEY_GUIDE_TIME, 0L);
        long now = System.currentTimeMillis();
        if (now - last < GUIDE_INTERVAL_MS) {
            return false;
        }
        prefs.putLong(PKEY_GUIDE_TIME, now);
        return true;
    }
}
