/*
 * Builds an analytics logger by reflection: it loads the AppMeasurement class by name through the
 * context's class loader, gets an instance from its static getInstance(Context), and finds its
 * logEventInternal(String, String, Bundle) method. create chains these three lookups and returns
 * null as soon as any of them fails, so callers must handle a null logger. Each later logging call
 * invokes the stored method on the stored instance and silently drops any exception the call
 * raises.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

public class AnalyticsBridge implements AnalyticsLogger {
    public final Object target;
    public final Method method;

    /**
     * Catching Exception means a class missing from the classpath yields null here instead of an
     * error.
     */
    public static Class loadMeasurementClass(Context context) {
        try {
            return context.getClassLoader().loadClass("com.google.android.gms.measurement.AppMeasurement");
        } catch (Exception e) {
            return null;
        }
    }

    public static AnalyticsLogger create(Context context) {
        Class cls = loadMeasurementClass(context);
        if (cls == null) {
            return null;
        }
        Object instance = getInstance(context, cls);
        if (instance == null) {
            return null;
        }
        Method method = findLogMethod(context, cls);
        if (method == null) {
            return null;
        }
        return new AnalyticsBridge(instance, method);
    }

    public static Object getInstance(Context context, Class cls) {
        try {
            // getDeclaredMethod finds only methods declared on this class itself, not inherited
            // ones, so a getInstance defined only in a superclass ends in null.
            return cls.getDeclaredMethod("getInstance", new Class[]{Context.class}).invoke(cls, new Object[]{context});
        } catch (Exception e) {
            return null;
        }
    }

    public static Method findLogMethod(Context context, Class cls) {
        try {
            return cls.getDeclaredMethod("logEventInternal", new Class[]{String.class, String.class, Bundle.class});
        } catch (Exception e) {
            return null;
        }
    }

    public AnalyticsBridge(Object target, Method method) {
        this.target = target;
        this.method = method;
    }

    @Override
    public void logFabEvent(String event, Bundle bundle) {
        // Uses "fab" as the origin argument of the three-argument call.
        logEvent("fab", event, bundle);
    }

    @Override
    public void logEvent(String origin, String firebaseEvent, Bundle bundle) {
        try {
            this.method.invoke(this.target, new Object[]{origin, firebaseEvent, bundle});
        } catch (Exception e) {
        }
    }
}
