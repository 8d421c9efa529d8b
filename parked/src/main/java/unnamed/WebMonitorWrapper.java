/*
 * Wraps a BaseDelegate and forwards view creation, state, visibility, pause and release callbacks
 * to it, while running a WebViewMonitor around those events. The monitor is created lazily on the
 * first start, from the WebContentContext's WebView when the base context is one and otherwise
 * from the delegate's content view, and only when the SDK config and the "enabled" option allow
 * it. Visibility 0 and view removal start it, visibility 1 and pause stop it, and release drops
 * it. Exceptions from starting, and from stopping during pause, are reported through
 * ErrorReporter3 instead of being propagated.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WebMonitorWrapper extends ContextualBase {

    @Nullable
    public WebViewMonitor monitor;

    /**
     * Held weakly so the wrapper does not keep the host context alive; cleared on release.
     */
    @NonNull
    public final WeakReference<Context> contextRef;
    @NonNull
    public final Map<String, Object> options;
    @NonNull
    public final BaseDelegate delegate;

    public WebMonitorWrapper(@NonNull BaseContext context, @NonNull Context hostContext, @NonNull BaseDelegate delegate, @NonNull Map<String, Object> options) {
        super(context);
        this.contextRef = new WeakReference<>(hostContext);
        this.delegate = delegate;
        this.options = options;
    }

    @Nullable
    @Override
    public final View createView(View containerView, ViewGroup containerStub, boolean attachToRoot) {
        return delegate.createView(containerView, containerStub, attachToRoot);
    }

    @Override
    public final void onStateChange(byte state) {
        delegate.onStateChange(state);
    }

    @Override
    public final void onVisibilityChange(Context context, byte visibility) {

        // Other visibility values leave the monitor as it is; the delegate is notified after the
        // monitor in every case.
        switch (visibility) {
            case 0:
                startMonitor();
                break;
            case 1:
                stopMonitor();
                break;
        }

        delegate.onVisibilityChange(context, visibility);
    }

    @Override
    public final void onViewsRemoved(@Nullable View... views) {
        // Restarts monitoring, creating the monitor if it is still absent, before the delegate
        // handles the removal.
        startMonitor();
        delegate.onViewsRemoved(views);
    }

    @Nullable
    @Override
    public final View getContentView() {
        return delegate.getContentView();
    }

    @Override
    @Nullable
    public final View getWebView() {
        return delegate.getWebView();
    }

    @Override
    public final void onPause() {
        try {
            stopMonitor();
        } catch (Exception e) {
            ErrorReporter3.getInstance().report(new ExceptionEvent(e));
        } finally {
            // Runs even when stopping throws, so the delegate still gets its pause.
            delegate.onPause();
        }
    }

    @Override
    public final void onRelease() {
        // Forgets the monitor, so a later startMonitor would create a fresh one.
        monitor = null;
        contextRef.clear();
        super.onRelease();
        delegate.onRelease();
    }

    public final void startMonitor() {
        try {

            Application app = AppContextHolder.getApplication();
            if (!SdkConfig.current.webMonitorEnabled || app == null) {
                return;
            }

            // A missing entry makes the unboxing below throw, which the catch reports instead of
            // starting.
            Boolean enabled = (Boolean) options.get("enabled");
            if (!enabled) {
                return;
            }

            // Created once and reused on later starts; with no view available it stays null and
            // nothing starts.
            if (monitor == null) {


                BaseContext base = baseContext;
                if (base instanceof WebContentContext) {


                    WebContentContext web = (WebContentContext) base;

                    WebView view = web.getWebView();
                    if (view != null) {
                        monitor = WebViewMonitors.create(app, view);
                    }

                } else {

                    View view = delegate.getContentView();

                    if (view != null) {
                        // A content view that is not a WebView fails this cast, which is also
                        // caught and reported.
                        monitor = WebViewMonitors.create(app, (WebView) view);
                    }
                }
            }

            if (monitor != null) {
                monitor.start();
            }

        } catch (Exception e) {
            ErrorReporter3.getInstance().report(new ExceptionEvent(e));
        }
    }

    public final void stopMonitor() {
        // Does nothing until a monitor has been created.
        if (monitor != null) {
            monitor.stop();
        }
    }

}
