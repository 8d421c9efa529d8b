/*
 * Converts between nullable epoch-millisecond Long values and Date objects so DraftEntity dates
 * can be stored as integers; null stays null in both directions.
 */
package com.eltator.ui.draft;

import androidx.room.TypeConverter;

import java.util.Date;

public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long timeStamp) {
        return timeStamp == null ? null : new Date(timeStamp);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
