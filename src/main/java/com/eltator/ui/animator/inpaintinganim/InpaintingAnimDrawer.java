/*
 * Draws a repeating animation on a SurfaceHolder. Colored small balls fly in from fixed directions
 * toward a center circle, merge into it through a neck-shaped fusion outline and pass it their
 * color, while a percentage counts up in the middle. Timing is counted in frames at an assumed 60
 * per second. The constructor turns the second and percent constants into frame numbers. Each
 * draw() call launches the balls whose entry frame matches the current frame within the period,
 * waits to keep about 16 ms between calls, renders one frame and advances the counter.
 * CircleIntersect supplies the contact points for the fusion outline.
 */
package com.eltator.ui.animator.inpaintinganim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.SurfaceHolder;

import com.eltator.ui.animator.SurfaceDrawer;
import com.eltator.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InpaintingAnimDrawer implements SurfaceDrawer {
    /**
     * Indexed by the same i as PENCENT and ANGELS: ball i gets COLORS[i], travels along ANGELS[i]
     * and launches at entryFrames[i], so these arrays need at least PENCENT.length entries.
     */
    private static final int[] COLORS = {0xFFFEAEC2,0xFFFFCF49,0xFF50EEFF,0xFFFB86FF,
            0xFFFEAEC2,0xFFFFCF49,0xFF50EEFF,0xFFFB86FF};

    /**
     * Radians from the positive x axis; a ball starts trajectoryLength from the center along its
     * angle and moves straight back toward it.
     */
    private static final double[] ANGELS = {Math.PI /4 ,5 * Math.PI /4,7 * Math.PI /4
    ,3 * Math.PI /4,Math.PI,0,Math.PI/2,3 * Math.PI / 2};

    private static final float PERIOD_LAST_SECONDS = 4;
    private static final float TRAJECTORY_SECONDS = 0.6f;

    /**
     * Frames over which the percentage text rises from 0 to 100, 3 seconds at 60 frames per
     * second.
     */
    private static final int PECENT_TOTAL_FRAMES = 180;
    private static final int START_CENTER_COLOR = 0xFFFFFF00;

    /**
     * Launch moments as percentages of the period minus the trajectory time, so the ball at 100
     * still reaches the center by the end of the period.
     */
    private static final int []PENCENT = {0,25,35,50,75,85,90,100};

    private long startTime;
    private Paint mPaint = new Paint();

    private Path mPath = new Path();
    private Path mPath2 = new Path();

    private PointF mCenterPoint;
    private int trajectoryLength;
    private int centerRadius;
    private int smallRadius;
    private int fusionExpansionWidth;
    private int trajectoryFrames;

    private int[] entryFrames;

    /**
     * Color the center circle shows between fusions; it takes a ball's color once that ball is
     * fully inside.
     */
    private int currentCenterColor;


    private int periodFrames;

    private List<SmallBall> movingSmallBalls;
    /**
     * Never reset, so launches repeat by taking it modulo periodFrames.
     */
    private int currentFrame;

    public InpaintingAnimDrawer(PointF position, Context context){
        trajectoryLength = DisplayUtil.dip2px(context, 60);
        centerRadius = DisplayUtil.dip2px(context, 12);
        smallRadius = DisplayUtil.dip2px(context, 7);
        fusionExpansionWidth = DisplayUtil.dip2px(context, 3);

        mPaint.setTextSize(DisplayUtil.dip2px(context, 8));
        mPaint.setAntiAlias(true);
        mCenterPoint = position;
        currentCenterColor = START_CENTER_COLOR;

        // 0.6 * 60 = 36 frames from launch to the center.
        trajectoryFrames = Math.round(TRAJECTORY_SECONDS * 60);

        entryFrames = new int[PENCENT.length];

        for(int i = 0 ; i < PENCENT.length;i++){
            // With (4 - 0.6) * 60 = 204 frames, PENCENT 25 gives 51, 35 gives 71.4 rounded to 71,
            // and 100 gives 204; adding the 36-frame flight, the last ball reaches the center near
            // frame 240, the period length.
            entryFrames[i] = Math.round(PENCENT[i] * (PERIOD_LAST_SECONDS - TRAJECTORY_SECONDS) * 60  / 100);
        }

        periodFrames = Math.round(PERIOD_LAST_SECONDS * 60);

        movingSmallBalls = new ArrayList<>();
        currentFrame = 0;

    }


    public static class SmallBall{

        private SmallBall(int color, double angle){
            this.color = color;
            this.angel = angle;
        }

        private int color;
        private double angel;

        /**
         * Frames since launch; draw() derives the ball's remaining distance from it.
         */
        private int frameIndex = 0;
    }

    /**
     * Fills with color the lens where the ball circle, widened by fusionExpansionWidth, overlaps
     * the center circle, by clipping to both circles and flooding the clip; save/restore keeps
     * that clip from affecting later drawing.
     */
    private void drawIntersect(Canvas canvas , float x, float y, int color, PointF centerPoint){
        mPath.reset();
        mPath.addCircle(x,y,smallRadius + fusionExpansionWidth, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        mPath2.reset();
        mPath2.addCircle(centerPoint.x,centerPoint.y,centerRadius, Path.Direction.CW);
        canvas.clipPath(mPath2, Region.Op.INTERSECT);
        canvas.drawColor(color);
        canvas.restore();
    }


    /**
     * Builds the neck joining a ball at (x, y) to the center circle from three crossing pairs: the
     * widened center circle with the ball, the center circle with the ball, and the center circle
     * with the widened ball. Sorting each pair by side of the center-to-ball line puts one curve
     * on each side: a quadratic curve from the outer point to the widened-ball point, a line
     * across, and the mirrored curve back. It returns the shared mPath, or null if any pair is
     * missing.
     */
    private Path generateFusionPath(double x, double y, PointF centerPoint){
        PointF pointF = new PointF((float) x,(float) y);

        PointF[] pointFExt = new CircleIntersect(centerPoint.x,centerPoint.y,centerRadius + fusionExpansionWidth,x, y,smallRadius).intersect();
        PointF[] pointFInt = new CircleIntersect(centerPoint.x,centerPoint.y,centerRadius,x, y,smallRadius).intersect();
        PointF[] pointFSmallExt = new CircleIntersect(centerPoint.x,centerPoint.y,centerRadius,x, y,smallRadius + fusionExpansionWidth).intersect();

        PointF[] pPoint  = new PointF[3];
        PointF[] pPointP  = new PointF[3];


        if(pointFExt != null && pointFInt!= null && pointFSmallExt != null){

            // sort each pair of intersections by the side of the center line they lie on
            if(judgeSide(pointFExt[0], centerPoint,pointF) >0){
                pPoint[0] = pointFExt[0];
                pPointP[0] = pointFExt[1];
            }
            else {
                pPoint[0] = pointFExt[1];
                pPointP[0] = pointFExt[0];
            }

            if(judgeSide(pointFInt[0], centerPoint,pointF) >0){
                pPoint[1] = pointFInt[0];
                pPointP[1] = pointFInt[1];
            }
            else {
                pPoint[1] = pointFInt[1];
                pPointP[1] = pointFInt[0];
            }

            if(judgeSide(pointFSmallExt[0], centerPoint,pointF) >0){
                pPoint[2] = pointFSmallExt[0];
                pPointP[2] = pointFSmallExt[1];
            }
            else {
                pPoint[2] = pointFSmallExt[1];
                pPointP[2] = pointFSmallExt[0];
            }


            mPath.reset();
            mPath.moveTo(pPoint[0].x,pPoint[0].y);
            mPath.quadTo(pPoint[1].x,pPoint[1].y,pPoint[2].x,pPoint[2].y);

            mPath.lineTo(pPointP[2].x,pPointP[2].y);
            mPath.quadTo(pPointP[1].x,pPointP[1].y,pPointP[0].x,pPointP[0].y);

            mPath.lineTo(pPoint[0].x,pPoint[0].y);

            return mPath;

        }
        else
            return null;
    }


    /**
     * Equals ((p1.y-p3.y)(p2.x-p3.x) - (p1.x-p3.x)(p2.y-p3.y)) / ((p2.y-p3.y)(p2.x-p3.x)), so for
     * fixed p2 and p3 it is zero on their line and has opposite signs on its two sides.
     */
    private double judgeSide(PointF p1 , PointF p2, PointF p3){

        return (p1.y-p3.y)/(p2.y - p3.y) - (p1.x-p3.x)/(p2.x - p3.x);

    }


    /**
     * Blends two colors channel by channel, fraction 0 giving startColor and 1 giving endColor.
     * Each local goes back into the argb slot of the channel it was read from (startB holds alpha,
     * startA red), so red 0 to 255 at fraction 0.5 gives 127.
     */
    private int getCurrentColor( float fraction, int startColor, int endColor) {
        int startA = Color.red(startColor);
        int startR = Color.blue(startColor);
        int startG = Color.green(startColor);
        int startB = Color.alpha(startColor);

        int endA = Color.red(endColor);
        int endR = Color.blue(endColor);
        int endG = Color.green(endColor);
        int endB = Color.alpha(endColor);

        return Color.argb((int) (startB + (endB - startB) * fraction),
                (int) (startA + (endA - startA) * fraction),
                (int) (startG + (endG - startG) * fraction),
                (int) (startR + (endR - startR) * fraction));
    }


    @Override
    public void draw(SurfaceHolder holder, Rect rect, Matrix matrix) {

        // At frame 291, 291 % 240 = 51 matches entryFrames[1], so a ball with COLORS[1] along
        // ANGELS[1] is added.
        for(int i = 0 ; i < entryFrames.length;i++){
            if(entryFrames[i]  == (currentFrame % periodFrames) ){
                movingSmallBalls.add(new SmallBall(COLORS[i],ANGELS[i]));
            }
        }

        // startTime is set at the end of the previous call, so the sleep keeps about 16 ms since
        // then; on the first call startTime is 0 and no sleep happens.
        long time = System.currentTimeMillis() - startTime;
        if (time < 16) {
            try {
                Thread.sleep(16 - time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (holder != null){
            synchronized(holder){
                // If no canvas is returned, nothing is drawn but the frame counter still advances.
                Canvas c = holder.lockCanvas();
                if (c != null) {
                    // Clears the previous frame; the clip then keeps all drawing inside rect.
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    c.clipRect(rect);

                    boolean hasFushion = false;


                    // matrix maps point to rect
                    float[] dstPoint = new float[2];
                    dstPoint[0] = mCenterPoint.x;
                    dstPoint[1] = mCenterPoint.y;
                    // The center is mapped anew each frame, so it follows changes to the matrix.
                    matrix.mapPoints(dstPoint);
                    // avoid beyond rect
                    dstPoint[0] = Math.max(rect.left +  centerRadius,dstPoint[0]);
                    dstPoint[0] = Math.min(rect.right -  centerRadius,dstPoint[0]);
                    dstPoint[1] = Math.max(rect.top +  centerRadius,dstPoint[1]);
                    dstPoint[1] = Math.min(rect.bottom -  centerRadius,dstPoint[1]);

                    PointF dstCenterPoint = new PointF(dstPoint[0], dstPoint[1]);

                    // move every ball;
                    float frameStepLength = (float) trajectoryLength/trajectoryFrames;

                    Iterator<SmallBall> iterator = movingSmallBalls.iterator();
                    while (iterator.hasNext()){
                        SmallBall smallBall = iterator.next();

                        // The full trajectoryLength on the launch frame, shrinking by one step
                        // each frame after.
                        float length = (trajectoryFrames - smallBall.frameIndex) * frameStepLength;
                        double x = dstCenterPoint.x + length * Math.cos(smallBall.angel);
                        double y = dstCenterPoint.y + length * Math.sin(smallBall.angel);

                        smallBall.frameIndex++;

                        // A ball lying wholly inside the center circle hands over its color and
                        // leaves the list, though the lines below still draw it in this frame.
                        if(length < centerRadius - smallRadius){
                            currentCenterColor = smallBall.color;
                            iterator.remove();
                        }
                        else if(length < centerRadius + smallRadius){

                            // Overlap phase: fraction runs from 0 when the circles first touch
                            // (length = centerRadius + smallRadius) to 1 when the ball is fully
                            // inside; with radii 12 and 7, length 12 gives 1 - 7/14 = 0.5.
                            float fraction = 1 - (length - (centerRadius - smallRadius))/2/smallRadius;
                            mPaint.setColor(getCurrentColor(fraction,currentCenterColor,smallBall.color));
                            c.drawCircle(dstCenterPoint.x,dstCenterPoint.y,centerRadius,mPaint);

                            mPaint.setColor(smallBall.color);
                            // Drawn before drawIntersect, because both use mPath and drawIntersect
                            // resets it.
                            Path path = generateFusionPath(x,y,dstCenterPoint);
                            if(path!= null)
                                c.drawPath(path,mPaint);
                            drawIntersect(c,(float) x,(float)  y, smallBall.color,dstCenterPoint);

                            // Marks that the center circle was already drawn with a blended color
                            // this frame.
                            hasFushion = true;

                        }

                        mPaint.setColor(smallBall.color);
                        c.drawCircle((float) x, (float) y, smallRadius ,mPaint);


                    }

                    // With no ball merging, the center circle is drawn plainly in its last
                    // absorbed color.
                    if(!hasFushion){
                        mPaint.setColor(currentCenterColor);
                        c.drawCircle(dstCenterPoint.x,dstCenterPoint.y,centerRadius,mPaint);
                    }

                    // draw text
                    mPaint.setColor(Color.WHITE);
                    // Frame 90 gives 50, and from frame 180 on the value stays 100.
                    int pecent = Math.min(100*currentFrame/PECENT_TOTAL_FRAMES,100);
                    String text = pecent + "%";


                    float dx = mPaint.measureText(text);
                    float textAscent = Math.abs(mPaint.ascent());
                    float textDescent = mPaint.descent();
                    // Baseline offset that centers the text vertically on the center point.
                    float dy = (textAscent - textDescent) / 2;
                    c.drawText(text,  dstCenterPoint.x - dx / 2, dstCenterPoint.y + dy, mPaint);



                    holder.unlockCanvasAndPost(c);
                }
            }
        }
        // Counts calls, not drawn frames, so launches and the percentage advance even when drawing
        // was skipped.
        currentFrame++;

        startTime = System.currentTimeMillis();
    }

}
