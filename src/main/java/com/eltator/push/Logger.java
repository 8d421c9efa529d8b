package com.eltator.push;

import android.util.Log;

/**
 * Log lines of the push and bridge code, each with its own tag.
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
