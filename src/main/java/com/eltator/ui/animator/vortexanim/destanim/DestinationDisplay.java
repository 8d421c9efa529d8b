/*
 * Draws a destination marker: a pulsing white circle and a white label box with black text beside
 * it. Each draw call translates to the destination point, places the label right of the circle or
 * flips it left when it would pass the bounds, and advances a 60-frame pulse cycle. On its first
 * frames the label is revealed by a growing clip. The static getLabelRect gives the label area in
 * absolute coordinates, applying the same left/right flip.
 */
package com.eltator.ui.animator.vortexanim.destanim;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.AppUtil;
import com.eltator.ui.animator.vortexanim.VortexDestination;

public class DestinationDisplay {
    private VortexDestination mDest;
    private Paint mPaint;
    /**
     * Cycles 0..59, advanced once per draw, driving both the halo's alpha and its radius.
     */
    private int currentFrame;
    private static final int PERIODIC_FRAMES=60;
    private static final int STARTING_SCHEDULE_FRAMES=15;
    private RectF underDrawRect;
    /**
     * Bounds shifted into coordinates local to the destination point; reused each frame, as is
     * underDrawRect.
     */
    private Rect tempBoundsRect;
    private DestDisplayArgs mDestDisplayArgs;
    private float solidRadius;
    /**
     * Counts reveal frames from 1 up to 15 and is never reset, so the reveal plays once per
     * instance.
     */
    private int mStartingProgress;

    public DestinationDisplay(@NonNull VortexDestination dest, @NonNull Paint paint,
                              @NonNull DestDisplayArgs destDisplayArgs) {
        this.mDest = dest;
        this.mPaint = paint;
        this.currentFrame = 0;
        underDrawRect = new RectF();
        tempBoundsRect = new Rect();
        mDestDisplayArgs = destDisplayArgs;
        solidRadius=destDisplayArgs.getCircleRadius();
        mStartingProgress=1;
    }

    private void drawBreathe(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        // Fades from 255 at frame 0 to 4 at frame 59.
        int currentAlpha = (PERIODIC_FRAMES - currentFrame) * 255 / PERIODIC_FRAMES;
        // Grows from solidRadius by up to 0.6 of the circle radius; with radius 18 px, frame 30
        // gives 18*0.6*0.5+18 = 23.
        int breatheRadius=(int)(mDestDisplayArgs.getCircleRadius()*(0.6f)*(currentFrame)/(float)PERIODIC_FRAMES+solidRadius);
        mPaint.setAlpha(currentAlpha);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(0, 0, breatheRadius, mPaint);
        // The paint is shared, so alpha must return to full before the solid core is drawn over
        // the halo.
        mPaint.setAlpha(255);
        canvas.drawCircle(0, 0, solidRadius, mPaint);
    }

    private void drawText(Canvas canvas, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mDestDisplayArgs.getTextSize());
        mPaint.setAntiAlias(true);
        float measuredWidth = mPaint.measureText(text);
        canvas.save();
        int bgWidth = (int) (measuredWidth + 2 * mDestDisplayArgs.getCornerRadius());
        // Left edge sits textPaddingPlusCircleRadius minus the circle radius right of the point;
        // if that overflows the right bound the box mirrors to the left side.
        int drawOffsetX = -mDestDisplayArgs.getCircleRadius() + mDestDisplayArgs.getTextPaddingPlusCircleRadius();
        boolean isRightSide = true;
        if (drawOffsetX + bgWidth > tempBoundsRect.right) {
            drawOffsetX = mDestDisplayArgs.getCircleRadius() - mDestDisplayArgs.getTextPaddingPlusCircleRadius() - bgWidth;
            isRightSide = false;
        }
        // Top at minus radius centres the box on the point; the bottom clamp runs last, so it wins
        // when the bounds are shorter than the box.
        int drawOffsetY = -mDestDisplayArgs.getCircleRadius();
        if (drawOffsetY < tempBoundsRect.top) {
            drawOffsetY = tempBoundsRect.top;
        }
        if (drawOffsetY + mDestDisplayArgs.getHeight() > tempBoundsRect.bottom) {
            drawOffsetY = tempBoundsRect.bottom - mDestDisplayArgs.getHeight();
        }
        canvas.translate(drawOffsetX, drawOffsetY);
        bgWidth = (int) (measuredWidth + 2 * mDestDisplayArgs.getCornerRadius());
        // The clip widens by bgWidth/15 per frame from the side nearest the circle: bgWidth 150
        // gives 10 px at progress 1 and 140 at 14. canvas.restore drops the clip.
        if (mStartingProgress < STARTING_SCHEDULE_FRAMES) {
            int clipXOffset = (mStartingProgress * bgWidth / STARTING_SCHEDULE_FRAMES);
            mStartingProgress++;
            if (isRightSide) {
                canvas.clipRect(0, 0, clipXOffset, mDestDisplayArgs.getHeight());
            } else {
                canvas.clipRect(bgWidth - clipXOffset, 0, bgWidth, mDestDisplayArgs.getHeight());
            }
        }
        // The background is pieced together from a top-left quarter circle, a left strip, a
        // full-height middle, a right strip and a bottom-right quarter circle, leaving the other
        // two corners square.
        underDrawRect.set(0, 0, mDestDisplayArgs.getCornerRadius() * 2, mDestDisplayArgs.getCornerRadius() * 2);
        canvas.drawArc(underDrawRect, 180, 90, true, mPaint);
        underDrawRect.set(0, mDestDisplayArgs.getCornerRadius(), mDestDisplayArgs.getCornerRadius(), mDestDisplayArgs.getHeight());
        canvas.drawRect(underDrawRect, mPaint);
        underDrawRect.set(mDestDisplayArgs.getCornerRadius(), 0, mDestDisplayArgs.getCornerRadius() + measuredWidth, mDestDisplayArgs.getHeight());
        canvas.drawRect(underDrawRect, mPaint);
        underDrawRect.set(mDestDisplayArgs.getCornerRadius() + measuredWidth, 0, bgWidth, mDestDisplayArgs.getHeight() - mDestDisplayArgs.getCornerRadius());
        canvas.drawRect(underDrawRect, mPaint);
        underDrawRect.set(measuredWidth, mDestDisplayArgs.getHeight() - mDestDisplayArgs.getCornerRadius() * 2, bgWidth, mDestDisplayArgs.getHeight());
        canvas.drawArc(underDrawRect, 0, 90, true, mPaint);

        mPaint.setColor(Color.BLACK);
        // The baseline is half the height plus half of (ascent magnitude minus descent), which
        // centres the glyphs vertically.
        float textDrawY = mDestDisplayArgs.getHeight() / 2 + (Math.abs(mPaint.ascent()) - mPaint.descent()) / 2.0f;
        canvas.drawText(text, mDestDisplayArgs.getCornerRadius(), textDrawY, mPaint);
        canvas.restore();

    }
    /**
     * Repeats the label layout in absolute coordinates with fresh args and a fresh Paint; it flips
     * only against bounds.right and does not clamp vertically.
     */
    public static Rect getLabelRect(Point dest, String label, Rect bounds){
        DestDisplayArgs destDisplayArgs=new DestDisplayArgs(AppUtil.context);
        int circleRadius=destDisplayArgs.getCircleRadius();
        int left=dest.x-circleRadius;
        int top;
        int right;
        int bottem;
        Paint paint=new Paint();
        paint.setTextSize(destDisplayArgs.getTextSize());
        float width=paint.measureText(label)+destDisplayArgs.getCornerRadius()*2;
        right=(int)(dest.x+width+destDisplayArgs.getTextPaddingPlusCircleRadius());
        if(right>bounds.right){
            right=dest.x+circleRadius;
            left=(int)(dest.x-destDisplayArgs.getTextPaddingPlusCircleRadius()-width);
        }
        top=dest.y-destDisplayArgs.getHeight()/2;
        bottem=dest.y+destDisplayArgs.getHeight()/2;
        return new Rect(left,top,right,bottem);
    }

    /**
     * Helpers draw around the origin after this translate; the label goes first so the circle
     * paints over its edge, then the frame advances.
     */
    public void draw(Canvas canvas, Rect bounds) {
        canvas.save();
        canvas.translate(mDest.getDestination().x, mDest.getDestination().y);
        // Copied into the reused rect so the caller's bounds stay unchanged.
        tempBoundsRect.set(bounds);
        tempBoundsRect.offset(-mDest.getDestination().x, -mDest.getDestination().y);
        drawText(canvas, mDest.getLabel());
        drawBreathe(canvas);
        canvas.restore();
        currentFrame = ((currentFrame + 1) % PERIODIC_FRAMES);
    }


}
