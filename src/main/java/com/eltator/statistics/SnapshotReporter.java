/*
 * Reports each screenshot as a Screenshot event tagged with the current activity's class name.
 * startReport creates a SnapshotObserver, registers this object as its consumer and subscribes.
 * stopReport unsubscribes that same observer, so it must follow startReport.
 */
package com.eltator.statistics;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.eltator.util.SnapshotObserver;

import java.util.HashMap;
import java.util.Map;

public class SnapshotReporter implements SnapshotObserver.Consumer {

    public static final String SCREENSHOT = "Screenshot";

    private SnapshotObserver mSnapshotObserver;

    /**
     * Only Activity contexts yield a page code; for any other context nothing is sent.
     */
    private static void report(Context context) {
        String pageViewCode = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ComponentName componentInfo = activity.getComponentName();
            pageViewCode = componentInfo.getClassName();
        }

        if (pageViewCode == null) {
            return;
        }
        Log.d("snapshot", "onSnapshot: " + pageViewCode);

        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("PageViewCode", pageViewCode);
        StatisticWrapper.report(context, SCREENSHOT, objectMap);
    }

    @Override
    public void onSnapshot(Context context, String path, String uri) {
        report(context);
    }

    /**
     * Each call replaces the stored observer, so stopReport only unsubscribes the latest one.
     */
    public void startReport(Context context) {
        mSnapshotObserver = new SnapshotObserver(context);
        mSnapshotObserver.setConsumer(this);
        mSnapshotObserver.subscribe();
    }

    public void stopReport() {
        mSnapshotObserver.unSubscribe();
    }
}
