package com.eltator;

import com.eltator.util.ComboKiller;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Robolectric keeps the app's statics from one test to the next, while each test starts the app
 * anew. Before each test's app is created this forgets what an earlier test's app left: the
 * cached preferences, the storage folders, FileProvider's roots, the click guards, the
 * event bus.
 */
public class StaticsReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        try {
            ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
            for (Field field : StorageUtil.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.<Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        // a new bus: the screens an earlier test left open still listen on the old one (a home screen would take
        // this test's operation popup), and its sticky events are not this app's
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // ButterKnife's click guard: a click turns it off until a post on the main looper turns it
        // on again. Its class makes a Handler when first used, so it is touched only once there is
        // a main looper (from the second test on).
        if (android.os.Looper.getMainLooper() != null) {
            ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
            // a late post of an earlier test's app (its album scan ended after it) is not for this one;
            // a scan still running would post its end after the reset, into this test's start
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end && albumScanRunning()) {
                java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
            }
            ((org.robolectric.shadows.ShadowPausedMessageQueue) org.robolectric.shadow.api.Shadow.extract(
                    android.os.Looper.getMainLooper().getQueue())).reset();
        }
    }

    /** Whether a thread is inside the album scan's background task (its end posts to the main looper, then empties the image cache). */
    public static boolean albumScanRunning() {
        return Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .anyMatch(frame -> frame.getClassName().startsWith("com.eltator.album.AlbumScanner$"));
    }
}
