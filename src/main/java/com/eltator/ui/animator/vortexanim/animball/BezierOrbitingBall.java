/*
 * Moves a ball along a quadratic or cubic Bézier path whose first control point lies along the
 * ball's incoming velocity, so the curve leaves the start point in the direction the ball was
 * already moving. A factory method builds the path. generateVelocity must then be called with the
 * number of frames the trip should take. Each nextLocation call advances one frame, blending the
 * step length from the starting speed toward VORTEX_PATH_VELOCITY, and the end listener receives
 * the point once the frame count runs out.
 */
package com.eltator.ui.animator.vortexanim.animball;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

import com.eltator.ui.animator.vortexanim.AnimBall;
import com.eltator.ui.animator.vortexanim.EndOrbitingListener;
import com.eltator.ui.animator.vortexanim.Interpolator;
import com.eltator.ui.animator.vortexanim.interpolator.AccelerateDecelerateInterpolator;
import com.eltator.ui.animator.vortexanim.interpolator.AverageInterpolator;

public class BezierOrbitingBall implements AnimBall {
    /**
     * Scales the start velocity into the offset of the first control point; e.g. start (100,100)
     * with velocity (2,-1) gives control point (132,84).
     */
    private static final float CONTROL_POINT_FACTOR = 16.0f;

    private float mCurrentDistance;
    private double mBasicAccelerateVelocity;
    private Interpolator mInterpolator;
    private PathMeasure pathMeasure;
    private int restFrame;
    private float pathLength;
    private double absStartVelocity;
    private Point tempPoint = new Point();
    private float[] currentPosition;
    private double basicAverageVelocity;
    private int estimateFrame;

    private EndOrbitingListener mEndOrbitingListener;

    private BezierOrbitingBall(double startXVelocity, double startYVelocity, Path path) {
        this.pathMeasure = new PathMeasure(path, false);
        this.pathLength = pathMeasure.getLength();

        absStartVelocity = Math.sqrt(startXVelocity * startXVelocity + startYVelocity * startYVelocity);
        basicAverageVelocity = (absStartVelocity + VortexBall.VORTEX_PATH_VELOCITY) / 2;
        // Path length divided by the mean of start speed and vortex speed; e.g. velocity (3,4)
        // gives speed 5 and a mean of 12.5, so a 250-long path gives 20 frames. The mean is at
        // least 10, so this never divides by zero.
        estimateFrame = (int) (pathLength / basicAverageVelocity);
        currentPosition = new float[2];
        mInterpolator = new AverageInterpolator(0);
    }

    public static BezierOrbitingBall generateCubicBezier(Point start, double startXVelocity, double startYVelocity,
                                                         float endCtrlX, float endCtrlY, Point endPos) {
        Path path = new Path();
        path.moveTo(start.x, start.y);

        float startCtrlX = start.x + (float) startXVelocity * CONTROL_POINT_FACTOR;
        float startCtrlY = start.y + (float) startYVelocity * CONTROL_POINT_FACTOR;

        path.cubicTo(startCtrlX, startCtrlY, endCtrlX, endCtrlY, endPos.x, endPos.y);

        return new BezierOrbitingBall(startXVelocity, startYVelocity, path);
    }

    public static BezierOrbitingBall generateQuadraticBezier(Point start, double startXVelocity, double startYVelocity, Point endPos) {
        Path path = new Path();
        path.moveTo(start.x, start.y);

        float startCtrlX = start.x + (float) startXVelocity * CONTROL_POINT_FACTOR;
        float startCtrlY = start.y + (float) startYVelocity * CONTROL_POINT_FACTOR;

        path.quadTo(startCtrlX, startCtrlY, endPos.x, endPos.y);

        return new BezierOrbitingBall(startXVelocity, startYVelocity, path);
    }

    public int estimateFrame() {
        return estimateFrame;
    }

    public void generateVelocity(int frameTime) {
        double basicVelocity = basicAverageVelocity * frameTime;
        // restDistance is the part of the path a plain average-speed trip would leave uncovered.
        // It is only handed to the interpolator when nonzero; otherwise the zero
        // AverageInterpolator from the constructor stays.
        double restDistance = pathLength - basicVelocity;

        double jerk = VortexBall.VORTEX_PATH_VELOCITY - absStartVelocity;
        // Per-frame change that makes the linear part of the step grow from the start speed to
        // VORTEX_PATH_VELOCITY; e.g. start speed 5 over 20 frames gives 0.75.
        mBasicAccelerateVelocity = jerk / frameTime;

        if (restDistance != 0) {
            mInterpolator = new AccelerateDecelerateInterpolator(restDistance, frameTime);
        }
        this.restFrame = frameTime;
    }

    @Override
    public Point nextLocation() {
        // restFrame counts down from frameTime, so the linear part equals the start speed on the
        // first call and VORTEX_PATH_VELOCITY minus one increment on the last; e.g. 5, 5.75, ...
        // 19.25.
        mCurrentDistance += (VortexBall.VORTEX_PATH_VELOCITY - mBasicAccelerateVelocity * restFrame) + mInterpolator.getInterpolation(restFrame);
        if (mCurrentDistance >= pathLength) {
            mCurrentDistance = pathLength;
        }
        float distance = mCurrentDistance;
        // The distance passed to getPosTan is held to 0..pathLength, even if the running total
        // goes negative.
        if (distance < 0) {
            distance = 0;
        }
        pathMeasure.getPosTan(distance, currentPosition, null);

        restFrame--;
        // The same Point is returned on every call, so callers holding it see it move. If
        // generateVelocity was never called, restFrame starts at 0 and the listener fires on the
        // first call. It fires again on every call after the count passes zero.
        tempPoint.set((int) currentPosition[0], (int) currentPosition[1]);
        if (restFrame <= 0 && mEndOrbitingListener != null) {
            mEndOrbitingListener.onEnd(tempPoint);
        }
        return tempPoint;
    }

    public void setEndOrbitingListener(EndOrbitingListener endOrbitingListener) {
        mEndOrbitingListener = endOrbitingListener;
    }
}
