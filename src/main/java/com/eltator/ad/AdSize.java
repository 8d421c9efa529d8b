package com.eltator.ad;

/**
 * The size in pixels an ad is requested and laid out at.
 */
public class AdSize {
    private final float mWidth;
    private final float mHeight;

    public AdSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
