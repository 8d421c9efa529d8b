package com.eltator;

import android.app.Application;
import android.content.Context;

import com.telmetor.baseframework.utils.Utils;

/**
 * Debug builds' handler of uncaught exceptions: logs the crash, then hands it to the handler that
 * was there before (which ends the process as usual), or ends the process itself when asked to.
 */
public class VersaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static VersaCrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mKillProcess;

    private VersaCrashHandler(Context context) {
    }

    public static synchronized VersaCrashHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VersaCrashHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    public void init(Application application, boolean killProcess) {
        mKillProcess = killProcess;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Utils.LogE("crash in " + thread.getName() + ": " + android.util.Log.getStackTraceString(throwable));
        if (!mKillProcess && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
