package com.eltator;

import android.app.Application;

import com.telmetor.baseframework.utils.AppUtil;

/**
 * The application named in the manifest; its start work is ApplicationHelper's (run in each
 * process; the app's own process does all of it).
 */
public class VersaApplication extends Application {

    /** Set when the user comes back to the home screen from the launcher (read by VersaHomeActivity). */
    public static boolean sBackVersaHomeFromLauncher;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.context = getApplicationContext();
        new ApplicationHelper(this).onCreate();
    }
}
