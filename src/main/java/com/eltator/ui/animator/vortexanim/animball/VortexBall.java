/*
 * Spirals a point into a centre at a constant path speed. The radius shrinks by a fixed amount
 * each frame, so the angular step VORTEX_PATH_VELOCITY / radius grows as the ball closes in. Each
 * frame the drawn ball radius also shrinks via ShrunkBallRadius and is reported to the listener.
 * Once the spiral radius is no longer positive, nextLocation returns null.
 */
package com.eltator.ui.animator.vortexanim.animball;

import android.graphics.Point;

import com.eltator.ui.animator.vortexanim.AnimBall;
import com.eltator.ui.animator.vortexanim.BallRadiusChangeListener;
import com.eltator.ui.animator.vortexanim.animout.ShrunkBallRadius;
import com.eltator.ui.animator.vortexanim.utils.TrigonometricUtils;

/**
 * 轨迹保持匀速，角速度加速；
 */
public class VortexBall implements AnimBall {
    public static final double VORTEX_PATH_VELOCITY = 20;
    public static final int START_RADIUS = 150;

    private static final double VORTEX_LAST_SECONDS = 0.3;

    private Point center;
    private Point position;
    private double radian;
    private double radius;
    private double radiusVelocity;
    private boolean isCW;
    /**
     * ************** 入涡环节需要的状态信息********************
     **/
    private ShrunkBallRadius shrunkBallRadius;
    private BallRadiusChangeListener mBallRadiusChangeListener;

    public VortexBall(Point centerPoint, final Point vortexOriginPoint, int startRadius,
                      int destRadius, boolean isCW, BallRadiusChangeListener orbitingEntryChangeBallRadiusListener) {
        center = centerPoint;
        position = vortexOriginPoint;
        this.isCW = isCW;
        this.mBallRadiusChangeListener = orbitingEntryChangeBallRadiusListener;
        radian = TrigonometricUtils.getRadian(centerPoint, vortexOriginPoint);
        radius = Math.sqrt((position.x - center.x) * (position.x - center.x) + (position.y - center.y) * (position.y - center.y));
        // 0.3 s at 60 frames per second is 18 frames; e.g. a start radius of 150 shrinks by about
        // 8.33 per frame.
        int restFrameTime = (int) (VORTEX_LAST_SECONDS * 60);

        shrunkBallRadius = new ShrunkBallRadius(startRadius, destRadius, restFrameTime);
        radiusVelocity = radius / restFrameTime;
    }

    @Override
    public Point nextLocation() {
        // e.g. at radius 150 the angle moves about 0.133 rad per frame.
        double circleVelocity = VORTEX_PATH_VELOCITY / radius;
        radian += isCW ? circleVelocity : -circleVelocity;
        radius -= radiusVelocity;

        // If the origin equals the centre, the radius is 0 and the first call returns null. The
        // given origin Point is mutated in place.
        if (radius > 0) {
            position.y = (int) (Math.sin(radian) * radius + center.y);
            position.x = (int) (Math.cos(radian) * radius + center.x);

            int ballRadius = shrunkBallRadius.nextBallRadius();
            if (mBallRadiusChangeListener != null) {
                mBallRadiusChangeListener.onChange(ballRadius);
            }
            return position;
        }
        return null;
    }

}
