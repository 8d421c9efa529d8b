/*
 * Tints the whole view with one colour and leaves a pill-shaped hole uncovered. The setters copy
 * their values and invalidate, and onDraw rebuilds the path on each pass from the current size.
 */
package com.eltator.ui.imageedit.secondop.fusion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The guide's dimmed background: its colour everywhere but a rounded hole over the guided control.
 */
public class FusionShadowBg extends View {

    /**
     * Transparent by default, so nothing shows until setBgColor.
     */
    private int mBgColor = Color.TRANSPARENT;
    /**
     * setHoleRect copies values into this rect, so later changes to the caller's rect have no
     * effect here.
     */
    private final RectF mHoleRect = new RectF();
    private final Path mPath = new Path();

    public FusionShadowBg(Context context) {
        this(context, null);
    }

    public FusionShadowBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    public void setHoleRect(RectF holeRect) {
        mHoleRect.set(holeRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // With EVEN_ODD, points inside both the full rect and the hole are excluded, so the clip
        // leaves the hole untinted.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // A radius of half the height gives fully round ends; a 40px-high hole gets a 20px radius.
        float radius = mHoleRect.height() / 2f;
        mPath.addRoundRect(mHoleRect, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip from leaking into later drawing.
        canvas.save();
        canvas.clipPath(mPath);
        canvas.drawColor(mBgColor);
        canvas.restore();
    }
}
