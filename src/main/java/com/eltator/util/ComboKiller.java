/*
 * Suppresses rapid repeated clicks with a single timestamp shared by every bound view and by
 * direct callers of canClick and shouldIgnore, so a click on one view blocks clicks on all of them
 * until the gap passes.
 */
package com.eltator.util;

import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ComboKiller {

    private static long mLastClickTime;
    public static final int TIME_GAP = 1000;

    public static void bindClickListener(final View view, final View.OnClickListener listener) {
        bindClickListener(view, TIME_GAP, listener);
    }

    public static void bindClickListener(final View view, final int duration, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // SensorsData tracks every click after the check, whether or not the listener ran.
                performClick(v, duration, listener);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public static boolean canClick() {
        boolean can = !shouldIgnore();
        Log.e("ComboDebug", System.currentTimeMillis() + "Can click: " + can);
        return can;
    }

    private synchronized static void performClick(View v, int duration, View.OnClickListener listener) {
        // Strict comparison: with a duration of 1000, clicks at 0 and 1000 ms run only the first.
        // Ignored clicks do not move the timestamp.
        if (System.currentTimeMillis() - mLastClickTime > duration) {
            mLastClickTime = System.currentTimeMillis();
            if (listener != null && v != null) {
                listener.onClick(v);
            }
        }
    }

    /**
     * An allowed call records the time, so asking uses up the window; calls at 0 and 1000 ms are
     * both allowed, but one at 999 is not.
     */
    public static boolean shouldIgnore() {
        long currentTime = System.currentTimeMillis();
        boolean isCombo = (currentTime - mLastClickTime) < TIME_GAP;
        if (!isCombo) {
            mLastClickTime = currentTime;
        }
        return isCombo;
    }

}
