/*
 * Groups animation steps so they start together with an optional shared duration and interpolator,
 * and reports one start and one end for the whole group. start hands every step the shared
 * adapterListener. The adapter counts step ends against items.size() and, when they match,
 * notifies the listener and clears started. While started is true, add and the three setters are
 * ignored; addSequential has no such check.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo
public class ViewAnimatorSet {
    public final ArrayList<AnimationStep> items = new ArrayList<>();

    /**
     * -1 means no shared duration; start overrides a step's duration only when this is zero or
     * more.
     */
    public long duration = -1;
    public Interpolator interpolator;
    public ViewAnimatorListener listener;
    public boolean started;

    public ViewAnimatorSet() {
    }

    // Reports the set's start once and its end after every step has ended
    public final AnimatorSetListenerAdapter adapterListener = new AnimatorSetListenerAdapter() {
        private boolean started = false;
        // Counts ends since the last reset; with three steps, the third end triggers the listener
        // and reset.
        private int endCount = 0;

        @Override
        public void onAnimationEnd(View view) {
            this.endCount++;
            if (this.endCount == items.size()) {
                if (listener != null) {
                    // The view argument is always null here, since the event stands for the whole
                    // set.
                    listener.onAnimationEnd(null);
                }
                reset();
            }
        }
        @Override
        public void onAnimationStart(View view) {
            if (started) {
                return;
            }
            started = true;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }

        public void reset() {
            endCount = 0;
            started = false;
            // Clearing the outer started flag is what lets start run again after a full pass.
            markStopped();
        }
    };

    public void cancel() {
        if (!started) return;
        for (AnimationStep item : items) {
            item.cancel();
        }
        started = false;
    }

    public void markStopped() {
        started = false;
    }

    public ViewAnimatorSet add(AnimationStep step) {
        if (!started) {
            items.add(step);
        }
        return this;
    }

    // The second step is delayed by the first step's duration
    public ViewAnimatorSet addSequential(AnimationStep first, AnimationStep second) {
        // The delay is read from the first step's duration at this moment, so a later setDuration
        // on the set changes step lengths but not this delay; for a 300 ms first step the second
        // waits 300 ms.
        items.add(first);
        second.setStartDelay(first.getDuration());
        items.add(second);
        return this;
    }

    public ViewAnimatorSet setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    public ViewAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!started) {
            this.interpolator = interpolator;
        }
        return this;
    }

    public ViewAnimatorSet setListener(ViewAnimatorListener listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }

    public void
    start() {
        if (started) {
            return;
        }

        for (AnimationStep item : items) {
            if (duration >= 0) {
                item.setDuration(duration);
            }
            if (interpolator != null) {
                item.setInterpolator(interpolator);
            }
            // Steps always get the shared adapter: it reports to the listener, if any, and clears
            // started after the last step ends.
            item.setListener(adapterListener);
            item.start();
        }

        started = true;
    }
}
