/*
 * Stores page views and events locally: each call builds a VersaStatisticsReportData row stamped
 * with the current time and the page last passed to reportPage. It then inserts the row on a
 * background executor.
 */
package com.eltator.statistics.versa;

import com.eltator.backup.VersaDatabase;
import com.eltator.statistics.GsonUtils;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.util.Map;

/**
 * The app's own statistics: page views and events are stored in VersaDatabase, each event with
 * the page that was shown last.
 */
public class VersaStatistic {
    public static final String TYPE_PAGE = "page";
    public static final String TYPE_EVENT = "event";

    /**
     * Volatile because different threads may write and read it. It stays null until the first
     * reportPage call.
     */
    private static volatile String sPageId;

    public static void reportPage(String pageId) {
        sPageId = pageId;
        save(pageId, TYPE_PAGE, null);
    }

    public static void reportEvent(String eventId, Map<String, ?> data) {
        save(eventId, TYPE_EVENT, GsonUtils.parse(data));
    }

    private static void save(String eventId, String eventType, String eventData) {
        VersaStatisticsReportData item = new VersaStatisticsReportData();
        item.setEventId(eventId);
        item.setPageId(sPageId);
        item.setEventType(eventType);
        item.setEventData(eventData);
        item.setTimestamp(System.currentTimeMillis());
        // The row is filled on the calling thread, so it keeps the page id current at the call
        // rather than at insert time.
        VersaExecutor.background().execute(() -> VersaDatabase.getInstance().statisticsDao().insert(item));
    }
}
