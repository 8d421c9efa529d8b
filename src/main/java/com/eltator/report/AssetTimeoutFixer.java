package com.eltator.report;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stops ART's finalizer watchdog, which kills the app with "AssetManager.finalize() timed out"
 * when a slow finalizer runs longer than its limit. Where there is no such daemon (another
 * runtime), nothing is done.
 */
public class AssetTimeoutFixer {

    public static void fix(Context context) {
        try {
            Class<?> watchdog = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instance = watchdog.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Method stop = watchdog.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(instance.get(null));
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
