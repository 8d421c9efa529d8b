/*
 * Full-size overlay for the guide that dims chosen regions, cuts see-through holes, draws pulsing
 * hint circles and an optional dashed outline, and filters touches. Callers register block areas,
 * which consume touches and may add to the dim mask. They also register unblock areas, which are
 * erased from the mask and let touches pass. onDraw paints masks and holes into one
 * half-transparent layer, then draws circles and the dashed outline on top. onTouchEvent checks
 * unblock areas before block areas, and viewToRect converts other views' positions into this
 * view's coordinates.
 */
package com.eltator.ui.imageedit.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.ui.imageedit.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlockTouchPredicate;
import unnamed.UnblockTouchPredicate;

public class GuideOverlayView extends View {

    private Paint mBlockAreaPaint;

    private Paint mUnblockAreaPaint;

    private Paint mHintCirclePaint;

    private Paint mDashRectPaint;

    /**
     * Touches inside any of these are consumed; only those with drawMask set are painted.
     */
    private List<Area> mBlockAreas;

    /** 拥有比{@code mBlockAreas}更高的focus权. */
    private List<Area> mUnblockAreas;

    private List<HintCircle> mHintCircles;

    public GuideOverlayView(Context context) {
        this(context, null);
    }

    private RectF mDashRect;
    /**
     * X from which the dashed outline's top and bottom edges start when the rect begins at or left
     * of it.
     */
    private float left;
    private Path path = new Path();

    public GuideOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reused by viewToRect for window locations, so no new arrays are made per call.
     */
    private int[] mThisViewLoc = new int[2];
    private int[] mOtherViewLoc = new int[2];

    private void init() {

        mBlockAreas = new ArrayList<>();
        mUnblockAreas = new ArrayList<>();
        mHintCircles = new ArrayList<>();

        mBlockAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlockAreaPaint.setStyle(Paint.Style.FILL);
        mBlockAreaPaint.setColor(0xffffffff);

        // Copy of the mask paint with CLEAR mode, so drawing with it erases already painted mask
        // pixels inside the saved layer instead of adding colour.
        mUnblockAreaPaint = new Paint(mBlockAreaPaint);
        mUnblockAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mHintCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHintCirclePaint.setStyle(Paint.Style.STROKE);
        mHintCirclePaint.setStrokeWidth(Utils.dip2px(3));
        mHintCirclePaint.setColor(getResources().getColor(R.color.theme));

        mDashRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDashRectPaint.setStyle(Paint.Style.STROKE);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Dashes two dp long with one dp gaps, stroked one dp wide; at density 3 that is 6 px on
        // and 3 px off.
        mDashRectPaint.setPathEffect(new DashPathEffect(new float[] { density * 2, density }, 0));
        mDashRectPaint.setStrokeWidth(density);
        mDashRectPaint.setColor(getContext().getResources().getColor(R.color.theme));

    }

    /**
     * Routes by isBlockInput alone, so an area's drawMask flag matters only if the area lands in
     * the block list.
     */
    public void addBlockArea(Area area) {
        if (area.isBlockInput) {
            mBlockAreas.add(area);
        } else {
            mUnblockAreas.add(area);
        }
    }

    public void addHintCircle(float x, float y, float radius) {
        HintCircle hintCircle = new HintCircle(x, y, radius);
        // The animation starts before the circle is added; each progress step invalidates this
        // view.
        hintCircle.startAnimation();
        mHintCircles.add(hintCircle);
    }

    public void addHintCircle(View v, float radius) {
        RectF rect = viewToRect(v);
        addHintCircle(rect.centerX(), rect.centerY(), radius);
    }

    /**
     * 拦截点中{@code rect}的事件.
     *
     * @param rect 要拦截事件的区域
     * @param drawMask 是否需要绘制全局的蒙层
     */
    public void block(RectF rect, boolean drawMask) {
        // Block areas added here also serve as dim mask when drawMask is true.
        mBlockAreas.add(new RectArea(rect, true, drawMask));
    }

    /**
     * @see #block(RectF, boolean)
     */
    public void block(View view, boolean drawMask) {
        block(viewToRect(view), drawMask);
    }

    public void clearBlockUnblock() {
        mBlockAreas.clear();
        mUnblockAreas.clear();
    }

    public void clearHintCircle() {
        // Animators are cancelled first so they no longer invalidate this view after the circles
        // are dropped.
        for (HintCircle mHintCircle : mHintCircles) {
            mHintCircle.stopAnimation();
        }
        mHintCircles.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Everything up to restore is composited at alpha 0x80, about half opacity, so the white
        // fill dims rather than hides.
        canvas.saveLayerAlpha(null, 0x80, Canvas.ALL_SAVE_FLAG);
        for (Area mBlockArea : mBlockAreas) {
            if (mBlockArea.drawMask) {
                mBlockArea.draw(canvas, mBlockAreaPaint);
            }
        }
        // Unblock areas are drawn after the mask and regardless of their drawMask flag; drawn
        // first, they would have nothing to erase.
        for (Area mUnblockArea : mUnblockAreas) {
            mUnblockArea.draw(canvas, mUnblockAreaPaint);
        }
        canvas.restore();

        // Circles are drawn outside the layer at their own alpha. Example: progress 0.5 gives
        // alpha 128 and 1.15 times the base radius.
        for (HintCircle hintCircle : mHintCircles) {
            mHintCirclePaint.setAlpha(Math.round(hintCircle.getAlpha() * 255));
            canvas.drawCircle(hintCircle.centerX, hintCircle.centerY, hintCircle.currentRadius(), mHintCirclePaint);
        }

        if (mDashRect != null) {
            // A rect lying right of left gets all four sides; otherwise only the top, right and
            // bottom edges are drawn, with top and bottom starting at left, leaving the left side
            // open.
            if (mDashRect.left > left) {
                canvas.drawRect(mDashRect, mDashRectPaint);
            } else {
                path.reset();
                path.moveTo(left, mDashRect.top);
                path.lineTo(mDashRect.right, mDashRect.top);
                canvas.drawPath(path, mDashRectPaint);
                path.moveTo(mDashRect.right, mDashRect.top);
                path.lineTo(mDashRect.right, mDashRect.bottom);
                canvas.drawPath(path, mDashRectPaint);
                path.moveTo(left, mDashRect.bottom);
                path.lineTo(mDashRect.right, mDashRect.bottom);
                canvas.drawPath(path, mDashRectPaint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an unblock hit leaves the event unconsumed so it can reach views
        // beneath; unblock areas are checked first and so win where they overlap block areas.
        if (FpUtils.has(mUnblockAreas, new UnblockTouchPredicate(event))) {
            return false;
        } else if (FpUtils.has(mBlockAreas, new BlockTouchPredicate(event))) {
            return true;
        }
        // Touches outside every area fall back to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * Both helpers test the event's view-local coordinates with the same contains call.
     */
    public static boolean isTouchInArea(MotionEvent e, Area area) {
        return area.contains(e.getX(), e.getY());
    }

    public static boolean isTouchOnArea(MotionEvent e, Area area) {
        return area.contains(e.getX(), e.getY());
    }

    /**
     * Keeps the rect by reference and does not invalidate, so it appears on the next draw.
     */
    public void setDashRect(RectF rectF, float left) {
        this.mDashRect = rectF;
        this.left = left;
    }

    public void unBlock(float centerX, float centerY, float r) {
        // Circle holes never block input and have drawMask false, yet onDraw still erases them
        // from the mask.
        mUnblockAreas.add(new CircleArea(centerX, centerY, r, false, false));
    }

    public void unBlock(RectF rect) {
        mUnblockAreas.add(new RectArea(rect, false));
    }

    public void unBlock(View view) {
        unBlock(viewToRect(view));
    }

    /**
     * 解锁直径为{@code 2 * r}的按钮. 该接口只能解锁本来就在屏幕上能看到的按钮.
     *
     * @param r 按钮圆的半径
     * @param buttonView 按钮视图
     */
    public void unBlockButton(float centerX, float centerY, float r, View buttonView) {
        RectF rect = viewToRect(buttonView);
        // Skips the unblock unless the whole circle lies above the top of buttonView. Example:
        // centerY 900 and r 60 reach 960, so a view whose top is 940 causes a skip.
        if (centerY + r > rect.top) {
            return;
        }
        unBlock(centerX, centerY, r);
    }

    /**
     * 用于人物绘制区域的解锁, 只解锁可见的部分.
     */
    public void unBlockCharacter(RectF rectF, View viewToCutBottom) {
        RectF toCut = viewToRect(viewToCutBottom);
        // Changes the caller's rect in place; a bottom of 1200 with a view top of 1000 becomes
        // 1000.
        rectF.bottom = Math.min(rectF.bottom, toCut.top);
        unBlock(rectF);
    }

    public RectF viewToRect(View v) {
        // 不赋值, 可避免不必要的GC
        getLocationInWindow(mThisViewLoc);
        v.getLocationInWindow(mOtherViewLoc);
        // Offsets between window locations put v in this view's coordinates; sizes come from v, so
        // a view not yet laid out yields an empty rect.
        int x = mOtherViewLoc[0] - mThisViewLoc[0];
        int y = mOtherViewLoc[1] - mThisViewLoc[1];
        return new RectF(x, y, x + v.getWidth(), y + v.getHeight());
    }

    public abstract static class Area {
        public boolean isBlockInput;
        /**
         * In onDraw this flag is read only for block areas.
         */
        public boolean drawMask;

        public abstract boolean contains(float x, float y);

        public abstract void draw(Canvas canvas, Paint paint);
    }

    public static class RectArea extends Area {
        public RectF rectF;

        public RectArea(RectF rect, boolean isBlockInput) {
            // With this constructor drawMask follows isBlockInput.
            this(rect, isBlockInput, isBlockInput);
        }

        public RectArea(RectF rect, boolean isBlockInput, boolean drawMask) {
            this.rectF = rect;
            this.isBlockInput = isBlockInput;
            this.drawMask = drawMask;
        }

        @Override
        public boolean contains(float x, float y) {
            // A null rect contains no point and draws nothing.
            return rectF != null && rectF.contains(x, y);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            if (rectF != null) {
                canvas.drawRect(rectF, paint);
            }
        }
    }

    public static class CircleArea extends Area {
        public float centerX;
        public float centerY;
        public float radius;

        public CircleArea(float centerX, float centerY, float radius, boolean isBlockInput, boolean drawMask) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.isBlockInput = isBlockInput;
            this.drawMask = drawMask;
        }

        @Override
        public boolean contains(float x, float y) {
            // Strictly inside: a point exactly radius away counts as outside.
            return MathUtil.distance(centerX, centerY, x, y) < radius;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    /**
     * Inner class so that setProgress can invalidate the enclosing view.
     */
    public class HintCircle {
        /**
         * The radius grows to at most 1.3 times its base as progress reaches 1, while alpha fades
         * from 1 to 0.
         */
        private static final float MAX_EXPAND = 0.3F;
        public float centerX;
        public float centerY;
        public float radius;

        public float progress;

        public ObjectAnimator animator;

        public HintCircle(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.progress = 0;
        }

        public float currentRadius() {
            return radius * (1 + progress * MAX_EXPAND);
        }

        public float getAlpha() {
            return 1 - progress;
        }

        @Keep
        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        public void startAnimation() {
            // Creates and starts the animator once per circle, looping from 0 to 1 every 1000 ms
            // indefinitely.
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(this, "progress", 0, 1);
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            }
        }

        public void stopAnimation() {
            if (animator != null) {
                animator.cancel();
            }
        }
    }
}
