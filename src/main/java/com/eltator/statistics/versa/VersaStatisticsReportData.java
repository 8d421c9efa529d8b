/*
 * A Room entity with one row per page view or event. VersaStatistic fills every field except id
 * before inserting it.
 */
package com.eltator.statistics.versa;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One page view or event, kept in the VersaStatisticsReportData table until it is sent.
 */
@Entity
public class VersaStatisticsReportData {
    /**
     * With autoGenerate, a row inserted with id 0 gets the next key from Room, so new rows leave
     * id unset.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String eventId;
    private String pageId;
    /**
     * Holds VersaStatistic.TYPE_PAGE or TYPE_EVENT.
     */
    private String eventType;
    /**
     * The event's map as text from GsonUtils.parse. Page rows pass null.
     */
    private String eventData;
    /**
     * Milliseconds since the epoch when the row was built, not when it was inserted.
     */
    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
