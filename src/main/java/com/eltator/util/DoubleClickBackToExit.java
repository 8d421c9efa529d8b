/*
 * Exits the app through AppUtil on a second back press within 1500 ms, or at once when exit is
 * true, calling the listener's beforeExit first. The last press time is static, so it is shared by
 * every activity.
 */
package com.eltator.util;

import android.app.Activity;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;

public class DoubleClickBackToExit {

    private static long mLastClickTimeMills = -1;
    private static final int DURATION = 1500;

    public static void exit(Activity activity, boolean exit, OnExitListener listener) {
        if (!exit) {
            long now = System.currentTimeMillis();
            // Example: a press at 10000 ms finds -1 older than 8500, so it stores 10000 and shows
            // the toast. A press at 11000 finds 10000 not older than 9500 and falls through to
            // exit.
            if (mLastClickTimeMills < now - DURATION) {
                mLastClickTimeMills = now;
                Utils.showToast(activity, activity.getString(R.string.exit_app));
                return;
            }
        }
        if (null != listener) {
            listener.beforeExit();
        }
        AppUtil.exitApp(activity, true);
    }

    public interface OnExitListener{
        void beforeExit();
    }
}
