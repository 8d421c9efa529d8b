/*
 * Carries a LifecycleConfig and a Callback2 listener, read through static accessors that take the
 * holder; its main-thread method body throws NullPointerException when called.
 */
package unnamed;

import androidx.annotation.MainThread;

@MainThread
public final class ObserverHolder {
    public LifecycleHost.LifecycleConfig config;
    public Callback2 listener;

    @MainThread
    public final void RecyclBroadCastUtils() {
        throw null;
    }

    public static final LifecycleHost.LifecycleConfig getConfig(ObserverHolder holder) {
        return holder.config;
    }

    public static final Callback2 getListener(ObserverHolder holder) {
        return holder.listener;
    }
}
