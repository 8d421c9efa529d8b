/*
 * Starts the Sensors Analytics SDK with auto-tracking, optionally with data collection switched
 * off, guarded by a static initialized flag.
 */
package com.eltator.statistics;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class SensorsDataStatistic {
    public static final String SA_SERVER_URL = "https://sensors.analytics.example/sa?project=default";
    private static boolean initialized;

    public static void init(Context context) {
        init(context, false);
    }

    /**
     * After the first call, dontTrack=false just re-enables collection on the running SDK, while
     * dontTrack=true falls through and starts the SDK again with collection disabled.
     */
    public static void init(Context context, boolean dontTrack) {
        if (!initialized) {
            initialized = true;
        } else {
            if (!dontTrack) {
                SensorsDataAPI.sharedInstance().enableDataCollect();
                return;
            }
        }

        try {
            SAConfigOptions options = new SAConfigOptions(SA_SERVER_URL);
            options.setAutoTrackEventType(15); // 开启全埋点数据采集
            if (dontTrack) {
                options.disableDataCollect();
            }
            SensorsDataAPI.startWithConfigOptions(context, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
