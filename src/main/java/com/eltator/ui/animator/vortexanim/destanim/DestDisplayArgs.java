/*
 * Holds the pixel sizes of a destination marker and its label, computed once from dp values with
 * DisplayUtil.dip2px for the given context and then read through getters.
 */
package com.eltator.ui.animator.vortexanim.destanim;

import android.content.Context;

import com.eltator.util.DisplayUtil;

public class DestDisplayArgs {
    public static final float CIRCLE_RADIUS_DP = 6f;
    private int cornerRadius;
    private int circleRadius;
    private int height;
    private int textSize;
    private int textPaddingPlusCircleRadius;

    public DestDisplayArgs(Context context) {
        cornerRadius = DisplayUtil.dip2px(context, 10f);

        circleRadius = DisplayUtil.dip2px(context, CIRCLE_RADIUS_DP);
        // The label background is exactly one circle diameter tall, so it lines up with the solid
        // circle.
        height = circleRadius * 2;
        textSize = DisplayUtil.dip2px(context, 12f);
        // The padding and radius are summed in dp (22) before conversion, giving one rounded pixel
        // value instead of two.
        textPaddingPlusCircleRadius = DisplayUtil.dip2px(context, 16f+ CIRCLE_RADIUS_DP);

    }


    public int getCircleRadius() {
        return circleRadius;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getHeight() {
        return height;
    }

    public int getTextPaddingPlusCircleRadius() {
        return textPaddingPlusCircleRadius;
    }

    public int getTextSize() {
        return textSize;
    }
}
