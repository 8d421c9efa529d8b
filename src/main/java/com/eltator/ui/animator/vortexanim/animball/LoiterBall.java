/*
 * Wanders a point randomly inside a rectangle. Each frame a small random jerk changes the
 * acceleration, the velocity is clamped per axis, and the truncated velocity moves the point. In
 * the outer tenth of the rectangle the jerk is forced back toward the middle whenever the ball is
 * still heading outward.
 */
package com.eltator.ui.animator.vortexanim.animball;

import android.graphics.Point;
import android.graphics.Rect;

import com.eltator.ui.animator.vortexanim.AnimBall;

import java.util.Random;

public class LoiterBall extends ReadyOrbitingBall implements AnimBall {
    private static final double MAX_AXIS_VELOCITY = 8.0;
    private static final double ACCELERATE_JERK_RANGE = 0.06;

    private double accelerationX;
    private double accelerationY;
    private Rect bounds;
    private Random random = new Random();

    /**
     * Starts at rest at a random point in the middle 80% of the bounds; e.g. width 500 at left 0
     * gives x in 50..449. Width and height must be at least 2, or nextInt gets a zero bound and
     * throws.
     */
    public LoiterBall(Rect bounds) {
        int x = bounds.width() * 8 / 10;
        x = random.nextInt(x) + bounds.width() / 10 + bounds.left;

        int y = bounds.height() * 8 / 10;
        y = random.nextInt(y) + bounds.height() / 10 + bounds.top;

        this.bounds = bounds;
        velocityX = 0;
        velocityY = 0;
        position = new Point(x, y);
    }

    /**
     * Returns +0.06 when below min while moving down the axis, -0.06 when above max while moving
     * up, and otherwise a uniform value in [-0.06, 0.06).
     */
    private double generateAccelerateJerk(int v, int min, int max, double velocity) {
        double jerk;
        if (v < min && velocity < 0) {
            jerk = ACCELERATE_JERK_RANGE;
        } else if (v > max && velocity > 0) {
            jerk = -ACCELERATE_JERK_RANGE;
        } else {
            jerk = random.nextDouble() * ACCELERATE_JERK_RANGE * 2 - ACCELERATE_JERK_RANGE;
        }
        return jerk;
    }

    private double moderate(double velocity) {
        if (velocity > MAX_AXIS_VELOCITY) {
            velocity = MAX_AXIS_VELOCITY;
        } else if (velocity < -MAX_AXIS_VELOCITY) {
            velocity = -MAX_AXIS_VELOCITY;
        }
        return velocity;
    }

    @Override
    public Point nextLocation() {
        // min and max are the 10% and 90% lines of each axis; e.g. left 0 and right 500 give 50
        // and 450.
        double jerkX = generateAccelerateJerk(position.x, (bounds.left * 9 + bounds.right) / 10, (bounds.left + bounds.right * 9) / 10, velocityX);
        double jerkY = generateAccelerateJerk(position.y, (bounds.top * 9 + bounds.bottom) / 10, (bounds.top + bounds.bottom * 9) / 10, velocityY);

        accelerationX += jerkX;
        accelerationY += jerkY;
        double oldVelocityX = velocityX;
        double oldVelocityY = velocityY;
        velocityX += accelerationX;
        velocityY += accelerationY;
        velocityX = moderate(velocityX);
        velocityY = moderate(velocityY);

        // keep only the acceleration that actually took effect after clamping
        accelerationX = velocityX - oldVelocityX;
        accelerationY = velocityY - oldVelocityY;
        // The int cast truncates toward zero, so any speed under 1 on an axis leaves that
        // coordinate unchanged. The same Point is mutated and returned each frame.
        position.offset((int) velocityX, (int) velocityY);

        return position;
    }
}
