/*
 * Drives one coloured ball through its phases by swapping the AnimBall it wraps. It starts as a
 * LoiterBall wandering the view. startOrbiting records a destination and flags the ball, and the
 * next hasNextLocation replaces it with a Bézier path onto a 150-radius circle around that
 * destination. When the path ends, its listener swaps in a VortexBall that spirals into the centre
 * and shrinks the ball's radius through a callback. hasNextLocation advances one frame and also
 * runs any fade-out; callers then read getNextPosition, getColor and getBallRadius.
 */
package com.eltator.ui.animator.vortexanim.animball;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.eltator.ui.animator.vortexanim.AnimBall;
import com.eltator.ui.animator.vortexanim.BallRadiusChangeListener;
import com.eltator.ui.animator.vortexanim.EndOrbitingListener;
import com.eltator.ui.animator.vortexanim.animout.FadeOutColor;
import com.eltator.ui.animator.vortexanim.utils.TrigonometricUtils;
import com.eltator.util.DisplayUtil;

import java.util.Random;

public class StatusBall {
    private int color;
    private int ballRadius;

    /**
     * 被状态节点吸纳后, 小球转向销毁过程需要的状态信息
     **/
    private int destRadius;
    private Point nextPosition;
    private Point destinationPoint;
    private AnimBall ball;
    private boolean isVortexCW;
    private int fadeOutRestTimes;
    private FadeOutColor fadeOutColor;

    private StatusBall() {
    }

    public StatusBall(RectF viewRect, int color, Context context) {
        Rect rect = new Rect((int) viewRect.left, (int) viewRect.top, (int) viewRect.right, (int) viewRect.bottom);
        ball = new LoiterBall(rect);
        this.color = color;
        // The radius is a random 25 to 54 dp; the absorbed target size is 6 dp.
        this.ballRadius = DisplayUtil.dip2px(context, new Random().nextInt(30) + 25);
        destRadius = DisplayUtil.dip2px(context, 6.0f);
    }

    private void generateOrbiting(double translationRadius, ReadyOrbitingBall orbitingBall, boolean isVortexCW) {

        if (orbitingBall.velocityX == 0) {
            orbitingBall.velocityX = 0.000001;
        }
        if (orbitingBall.velocityY == 0) {
            orbitingBall.velocityY = 0.000001;
        }

        // Squared distance to the destination, compared with the squared radius so the test needs
        // no square root.
        double distance = (orbitingBall.position.x - destinationPoint.x) * (orbitingBall.position.x - destinationPoint.x)
                + (orbitingBall.position.y - destinationPoint.y) * (orbitingBall.position.y - destinationPoint.y);

        double orbitingEntryEndRadius = translationRadius * translationRadius;

        double angle = TrigonometricUtils.getRadian(destinationPoint, orbitingBall.position);

        if (distance > orbitingEntryEndRadius) {
            // acos(r/d) is the angle at the centre between the ball and a tangent point of the
            // circle; e.g. r 150 and d 300 give 60 degrees. The quadratic path therefore ends at
            // the tangent point on the side set by the rotation direction.
            double sideAngle = Math.acos(Math.sqrt(orbitingEntryEndRadius / distance));
            angle += isVortexCW ? sideAngle : -sideAngle;

            Point destBottomPoint = new Point(destinationPoint.x + (int) (translationRadius * Math.cos(angle)),
                    destinationPoint.y + (int) (translationRadius * Math.sin(angle)));

            BezierOrbitingBall bezierAnim = BezierOrbitingBall.generateQuadraticBezier(orbitingBall.position,
                    orbitingBall.velocityX, orbitingBall.velocityY, destBottomPoint);
            bezierAnim.setEndOrbitingListener(entryVortexListener);
            ball = bezierAnim;
        } else {
            // The ball is already inside the circle, so the cubic path uses an end control point
            // 45 degrees ahead on the circle and ends 67.5 degrees ahead, both at
            // translationRadius.
            double factor = Math.PI / 4;
            double startAngle = angle + (isVortexCW ? factor : -factor);

            double endAngle = startAngle + (isVortexCW ? factor / 2 : -factor / 2);
            BezierOrbitingBall bezierAnim = BezierOrbitingBall.generateCubicBezier(orbitingBall.position, orbitingBall.velocityX, orbitingBall.velocityY,
                    destinationPoint.x + (float) (translationRadius * Math.cos(startAngle)), destinationPoint.y + (float) (translationRadius * Math.sin(startAngle)),
                    new Point(destinationPoint.x + (int) (translationRadius * Math.cos(endAngle)), destinationPoint.y + (int) (translationRadius * Math.sin(endAngle))));
            bezierAnim.setEndOrbitingListener(entryVortexListener);
            ball = bezierAnim;
        }
    }

    public StatusBall copy(@NonNull Random random, @NonNull int[] colors) {
        StatusBall statusBall = new StatusBall();
        // The copy shares the same AnimBall instance, so both copies advance it, and any Bézier
        // end listener on it still belongs to the original. Destination, direction and fade state
        // are not copied. nextPosition must already be set, or the Point copy throws.
        statusBall.ball = ball;
        statusBall.color = colors[random.nextInt(colors.length)];
        statusBall.nextPosition = new Point(nextPosition);
        statusBall.ballRadius = ballRadius;
        statusBall.destRadius = destRadius;
        return statusBall;
    }

    public void determineFrame(int frameTime) {
        if (ball instanceof BezierOrbitingBall) {
            BezierOrbitingBall bezierOrbitingBall = (BezierOrbitingBall) this.ball;
            // Sets the trip length in frames, then takes one step whose point is discarded. Only
            // Bézier-phase balls are affected.
            bezierOrbitingBall.generateVelocity(frameTime);
            ball.nextLocation();
        }
    }

    public int estimateFrame() {
        if (ball instanceof BezierOrbitingBall) {
            BezierOrbitingBall bezierOrbitingBall = (BezierOrbitingBall) this.ball;
            return bezierOrbitingBall.estimateFrame();
        }
        return 0;
    }

    public void fadeOut(int fadeOutRestTimes) {
        if (fadeOutRestTimes <= 0) {
            throw new IllegalArgumentException("fadeOutRestTimes is not negative");
        }
        fadeOutColor = new FadeOutColor(fadeOutRestTimes, color);
        // With n given, hasNextLocation yields n-1 more frames in faded colours and returns false
        // on the n-th call; e.g. fadeOut(3) gives frames for counts 2 and 1.
        this.fadeOutRestTimes = fadeOutRestTimes;
    }

    private EndOrbitingListener entryVortexListener = new EndOrbitingListener() {
        @Override
        public void onEnd(Point nextPosition) {
            // The incoming point is the Bézier ball's reused Point; the VortexBall keeps it as its
            // own position and moves it. The current ballRadius is where the shrink starts.
            ball = new VortexBall(destinationPoint, nextPosition, ballRadius, destRadius, isVortexCW, mBallRadiusChangeListener);
        }
    };

    private BallRadiusChangeListener mBallRadiusChangeListener = new BallRadiusChangeListener() {
        @Override
        public void onChange(int radius) {
            ballRadius = radius;
        }
    };

    public int getBallRadius() {
        return ballRadius;
    }

    public int getColor() {
        return color;
    }

    public Point getNextPosition() {
        return nextPosition;
    }

    public boolean hasNextLocation() {
        // Only the wandering phase is a ReadyOrbitingBall, so the switch to a Bézier path happens
        // at most once. That frame returns true without updating nextPosition, which keeps its
        // previous value.
        if (ball instanceof ReadyOrbitingBall) {
            ReadyOrbitingBall readyOrbitingBall = (ReadyOrbitingBall) ball;
            if (readyOrbitingBall.isReadyOrbiting()) {
                generateOrbiting(150.0, readyOrbitingBall, isVortexCW);
                return true;
            }
        }

        if (fadeOutColor != null) {
            --fadeOutRestTimes;
            if (fadeOutRestTimes <= 0) {
                return false;
            }
            color = fadeOutColor.getColor(fadeOutRestTimes);
        }

        // A VortexBall returns null once its spiral radius is used up, which ends this ball.
        nextPosition = ball.nextLocation();
        return nextPosition != null;
    }

    public void setRotationDirection(boolean isVortexCW) {
        // Must be set before the orbit starts, because generateOrbiting and the vortex listener
        // both read it.
        this.isVortexCW = isVortexCW;
    }

    public void startOrbiting(Point destinationPoint) {
        // Only the first destination is kept; later calls do nothing.
        if (this.destinationPoint == null) {
            this.destinationPoint = destinationPoint;
            if (ball instanceof ReadyOrbitingBall) {
                ((ReadyOrbitingBall) ball).setReadyOrbiting();
            }
        }
    }
}
