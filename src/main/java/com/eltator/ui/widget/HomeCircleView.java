/*
 * Draws a view-sized rounded rectangle, a circle when the view is square, and fills it with a
 * two-colour linear gradient whose direction swings back and forth while its colour pair cycles,
 * with an optional bitmap centred on top. The animation starts from the constructor and repeats
 * until cancelAnimation. The animators call setRadians and setColors, which each store the value
 * and invalidate, so onDraw rebuilds the gradient.
 */
package com.eltator.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.ui.imageedit.util.ColorArrayEvaluator;

import unnamed.AnimatorHelper2;

public class HomeCircleView extends View {

    /**
     * Seven colour-pair keyframes. The last repeats the first, so each 12 s loop ends where it
     * began and repeats without a jump.
     */
    private static final int[][] COLORS = new int[][]{
            {-8526620, -1935403},
            {-10041629, -1423968},
            {-11654, -1629812},
            {-2822030, -1563280},
            {-1262652, -576952},
            {-2118667, -117142},
            {-8526620, -1935403}};
    private static final float START_RADIANS = (float) (Math.PI / 4);
    private static final float END_RADIANS = (float) (3 * Math.PI / 4);

    private float mRadians = START_RADIANS;

    private Paint mGradientPaint;
    private Paint mWhitePaint;

    /**
     * The same pair as COLORS[0].
     */
    private int[] mColors = new int[]{-8526620, -1935403};
    private boolean isShowAdd = true;
    private RectF cacheRectF = new RectF();
    private Bitmap mBitmap;

    private Animator mAnimator;

    public HomeCircleView(Context context) {
        this(context, null);
    }

    public HomeCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGradientPaint.setStyle(Paint.Style.FILL);
        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setColor(0xffffffff);
        mWhitePaint.setStyle(Paint.Style.STROKE);
        mWhitePaint.setStrokeWidth(Utils.dip2px(3));
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_add);
        startAnimator();
    }

    private void startAnimator() {
        // Seven keyframes give six evenly spaced swings between 45° and 135°, 2000 ms each over
        // 12000 ms. The property is named by string, so ObjectAnimator finds setRadians by
        // reflection, and its @Keep stops the shrinker removing or renaming it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "radians",
                START_RADIANS, END_RADIANS, START_RADIANS, END_RADIANS,
                START_RADIANS, END_RADIANS, START_RADIANS);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setDuration(12000);

        // A Property object calls setColors directly. The six colour transitions line up with the
        // six swings of the angle.
        ObjectAnimator colorAnimator = ObjectAnimator.ofObject(this, new Property<HomeCircleView, int[]>(int[].class, "colors") {
            @Override
            public int[] get(HomeCircleView object) {
                return object.mColors;
            }

            @Override
            public void set(HomeCircleView object, int[] value) {
                object.setColors(value);
            }
        }, new ColorArrayEvaluator(2), COLORS);
        colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimator.setDuration(12000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator, colorAnimator);
        // AnimatorSet.setInterpolator applies to both children, so angle and colour change at a
        // constant rate.
        set.setInterpolator(new LinearInterpolator());
        mAnimator = set;
        AnimatorHelper2.start(getContext(), mAnimator);
    }

    public void cancelAnimation() {
        mAnimator.cancel();
    }

    /**
     * Only clears the flag; nothing here sets it back.
     */
    public void hideAdd() {
        isShowAdd = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Integer division: an odd width of 101 gives a centre of 50.
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        // A corner radius of half the shorter side rounds the short sides fully, so a square view
        // draws a circle.
        float r = Math.min(getWidth(), getHeight()) * .5F;
        float diagonal = Math.max(getWidth(), getHeight()) * .5F;
        // The gradient runs through the centre from +(rx, ry) to -(rx, ry). For a 200×200 view at
        // 45°, rx = ry ≈ 70.7, so it spans (170.7, 170.7) to (29.3, 29.3), bottom-right to
        // top-left, and MIRROR reflects the colours past both ends.
        float rx = (float) Math.cos(mRadians) * diagonal;
        float ry = (float) Math.sin(mRadians) * diagonal;
        LinearGradient linearGradient = new LinearGradient(centerX + rx, centerY + ry,
                centerX - rx, centerY - ry, mColors[0], mColors[1], Shader.TileMode.MIRROR);
        mGradientPaint.setShader(linearGradient);
        cacheRectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(cacheRectF, r, r, mGradientPaint);
        // decodeResource can return null, and then only the gradient is drawn.
        if (mBitmap != null && isShowAdd) {
            canvas.drawBitmap(mBitmap, centerX - mBitmap.getWidth() / 2, centerY - mBitmap.getHeight() / 2, mWhitePaint);
        }
    }

    public void pauseAnimation() {
        mAnimator.pause();
    }

    public void resumeAnimation() {
        mAnimator.resume();
    }

    @Keep
    public void setRadians(float radians) {
        this.mRadians = radians;
        invalidate();
    }

    @Keep
    public void setColors(int[] colors) {
        this.mColors = colors;
        invalidate();
    }
}
