package com.eltator.statistics;

import android.content.Context;

import com.eltator.statistics.versa.VersaStatistic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sends one event to every statistics channel: Sensors Analytics and the app's own store.
 */
public class StatisticWrapper {
    private static final Set<String> sReported = new HashSet<>();

    public static void report(Context context, String event) {
        report(context, event, new HashMap<String, Object>());
    }

    /**
     * The value is keyed by the kind of data the event carries (StatisticEvents.getEventDataType).
     */
    public static void report(Context context, String event, String value) {
        int type = StatisticEvents.getEventDataType(event);
        String key = type == StatisticEvents.USER_ID ? "userId" : type == StatisticEvents.WORK_ID ? "worksId" : "code";
        report(context, event, StatisticMap.keyValue(key, value));
    }

    public static void report(Context context, String event, Object... keyValues) {
        report(context, event, StatisticMap.keyValue(keyValues));
    }

    public static void report(Context context, String event, Map<String, ?> map) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        SensorsDataAPI.sharedInstance().track(event, new JSONObject(map));
        VersaStatistic.reportEvent(event, map);
    }

    /**
     * Reports and sends at once, so the event is not lost with the unsent queue.
     */
    public static void reportWithCredit(Context context, String event, Object... keyValues) {
        report(context, event, keyValues);
        SensorsDataAPI.sharedInstance().flush();
    }

    /**
     * Reports an event with the same values only once per process.
     */
    public static void reportNoRepeat(Context context, String event, Map<String, Object> map) {
        if (sReported.add(event + map)) {
            report(context, event, map);
        }
    }
}
