/*
 * Builds the original colour with an alpha that falls as the remaining step count drops.
 */
package com.eltator.ui.animator.vortexanim.animout;

import android.graphics.Color;

public class FadeOutColor {
    public static final float FADE_TIME = 0.3f;
    private int totalTimes;
    private int originalColor;
    public FadeOutColor(int totalTimes, int originalColor){
        this.totalTimes=totalTimes;
        this.originalColor=originalColor;
    }
    /**
     * Alpha is rested*256/totalTimes capped at 255, so with totalTimes 10, rested 10 gives 255 and
     * rested 5 gives 128.
     */
    public int getColor(int rested){
        return Color.argb(Math.min(255, rested*256/totalTimes),Color.red(originalColor),Color.green(originalColor),Color.blue(originalColor));
    }
}
