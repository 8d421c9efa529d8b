package unnamed;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

import android.graphics.Rect;

import androidx.annotation.RestrictTo;

/**
 * Implemented by classes that host fitSystemWindows behaviors and report the insets
 * to a listener.
 */
@RestrictTo(LIBRARY)
public interface FitSystemWindowsHost {

    /** Sets a {@link OnFitSystemWindowsListener} */
    void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener);

    /**
     * Listener to be informed whenever a host receives a fitSystemWindows call.
     */
    interface OnFitSystemWindowsListener {

        /**
         * Notifies the listener of the system insets obtained by the host.
         *
         * @param insets the window insets
         */
        void onFitSystemWindows(Rect insets);
    }
}
