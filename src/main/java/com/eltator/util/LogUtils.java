/*
 * Keeps timestamped debug log lines in one static in-memory list. pushLog appends only when
 * Constant.DEBUG is true, and the list grows until clearLogs empties it.
 */
package com.eltator.util;

import com.telmetor.baseframework.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * desc: 调试用打印日志工具类
 */

public class LogUtils {
    private static List<String> mLogs = new ArrayList<String>();

    public static void pushLog(String logString) {
        if (Constant.DEBUG) {
            mLogs.add(getCurrentTime() + " : " + logString + " *** memory usage : " + MemoryMonitor.getCurrentMemoryUsage());
        }
    }

    /**
     * Returns the live list, not a copy, so later pushes and clearLogs show through.
     */
    public static List<String> getLogs() {
        return mLogs;
    }

    public static void clearLogs() {
        mLogs.clear();
    }

    private static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");
        return sdf.format(new Date());
    }

}
