package com.eltator.ui.imageedit.secondop.signature;

/**
 * A touch point of a stroke with the time it was made.
 */
public class TimedPoint {
    public final float x;
    public final float y;
    public final long timestamp;

    public TimedPoint(float x, float y, long timestamp) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }

    public float distanceTo(TimedPoint other) {
        return (float) Math.hypot(other.x - x, other.y - y);
    }

    /** Pixels a millisecond from the earlier point to this one (0 when no time passed). */
    public float velocityFrom(TimedPoint start) {
        long elapsed = timestamp - start.timestamp;
        return elapsed <= 0 ? 0 : distanceTo(start) / elapsed;
    }
}
