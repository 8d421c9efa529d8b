/*
 * Timer task that scrolls a WheelView in steps. Each run moves the wheel's F by a tenth of the
 * pixels still to go, rounded toward zero but at least one pixel either way, and posts message
 * 1000. When at most one pixel remains, or when B is false and the move would reach either end
 * bound, it calls a() and posts 3000 instead.
 */
package unnamed;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {

    public final WheelView wheel;
    public int step;
    public int startPosition;
    public int pixelsRemaining;

    public WheelScrollTask(WheelView wheel, int startPosition) {
        this.wheel = wheel;
        this.startPosition = startPosition;
        // MAX_VALUE marks a task that has not run yet; the first run swaps in startPosition.
        this.pixelsRemaining = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (this.pixelsRemaining == Integer.MAX_VALUE) {
            this.pixelsRemaining = this.startPosition;
        }
        // E.g. 25 remaining gives step 2, 9 gives 0 which becomes 1, and -7 gives 0 which becomes
        // -1.
        this.step = (int) ((float) this.pixelsRemaining * 0.1f);
        if (this.step == 0) {
            if (this.pixelsRemaining < 0) {
                this.step = -1;
            } else {
                this.step = 1;
            }
        }
        if (Math.abs(this.pixelsRemaining) <= 1) {
            this.wheel.a();
            this.wheel.c.sendEmptyMessage(3000);
            return;
        }
        this.wheel.F += (float) this.step;
        if (!this.wheel.B) {
            // F must stay strictly between -G*v and (itemsCount-1-G)*v; reaching either bound
            // undoes this step and stops.
            float minStart = -this.wheel.G * this.wheel.v;
            float maxStart = ((float) (this.wheel.getItemsCount() - 1) - this.wheel.G) * this.wheel.v;
            if (wheel.F <= minStart || wheel.F >= maxStart) {
                wheel.F -= step;
                wheel.a();
                wheel.c.sendEmptyMessage(3000);
                return;
            }
        }
        this.wheel.c.sendEmptyMessage(1000);
        // Only reached after a step was posted; both stopping branches return before this.
        this.pixelsRemaining -= this.step;
    }
}
