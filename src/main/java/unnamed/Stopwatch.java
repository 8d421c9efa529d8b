/*
 * Times one span with the elapsed-realtime clock and logs the milliseconds at verbose level under
 * the given tag. Loggability is checked once at construction, so if verbose logging is off for the
 * tag then, start and stop do nothing for this instance's whole life.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

public class Stopwatch {
    public final String name;
    public final String tag;
    public final boolean disabled;

    public long startTime;
    public long elapsedTime;

    public Stopwatch(String name, String tag) {
        this.name = name;
        this.tag = tag;
        this.disabled = !Log.isLoggable(tag, Log.VERBOSE);
    }

    public final void logElapsed() {
        Log.v(tag, name + ": " + elapsedTime + "ms");
    }

    public synchronized void start() {
        if (disabled) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        elapsedTime = 0;
    }

    public synchronized void stop() {
        if (disabled) {
            return;
        }
        // A nonzero elapsedTime means stop already ran since the last start, so a repeated stop
        // neither re-measures nor logs; a span that measured 0 ms leaves the field 0, so a later
        // stop measures again.
        if (elapsedTime != 0) {
            return;
        }

        elapsedTime = SystemClock.elapsedRealtime() - startTime;
        logElapsed();
    }
}
