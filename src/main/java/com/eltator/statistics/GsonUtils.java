/*
 * Wraps one shared Gson instance for JSON serialization and for deep copies made by a
 * serialize-then-parse round trip.
 */
package com.eltator.statistics;

import com.google.gson.Gson;

public class GsonUtils {
    public static Gson mGson = new Gson();

    public static  <T> T copy(T source, Class type) {
        String jsonResult = mGson.toJson(source);
        return (T) mGson.fromJson(jsonResult, type);
    }

    public static String parse(Object src) {
        return mGson.toJson(src);
    }
}
