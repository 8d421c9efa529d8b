/*
 * A Fresco drawee view whose height follows an aspect ratio unless a fixed size is switched on.
 * Measuring uses mWidth/mHeight directly when mFixedSize is set. Otherwise it keeps the spec width
 * and takes the height from mRatio, then from the int pair, else from the spec. It stores the
 * result back in mWidth/mHeight, so a later switch to fixed size freezes that size.
 */
package com.eltator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eltator.R;

public class FixedFrescoImageView extends SimpleDraweeView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    /**
     * Width divided by height. Any positive value wins over the int pair, so setAspectRatio(int,
     * int) has no visible effect until this is 0 or less.
     */
    private float mRatio = 0;
    public int mHeight, mWidth;
    public boolean mFixedSize = false;


    public FixedFrescoImageView(Context context) {
        this(context, null);
    }

    public FixedFrescoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedFrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedImageView, defStyle, 0);

        // Index 0 is read as an integer with default 0, so XML gives only whole ratios and 0 means
        // none.
        mRatio = a.getInteger(0, 0);

        a.recycle();
    }

    public void reset() {
        setImageDrawable(null);
    }

    @Override
    public float getAspectRatio() {
        float ratio = -1;
        if (mRatio > 0)
            ratio = mRatio;
        else if (mRatioHeight > 0)
            ratio = (float) mRatioWidth * 1f / mRatioHeight;

        return ratio;
    }

    @Override
    public void setAspectRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio calculated from
     * the parameters. Note that the actual sizes of parameters don't matter, that is, calling
     * setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("Size cannot be negative.");

        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFixedSize) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
            int actualHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Example: spec width 300 with mRatio 1.5 gives height 200; with the pair 2:3 it is
            // 300 * 3 / 2 = 450, and integer division drops any remainder.
            if (mRatio > 0)
                setMeasuredDimension(actualWidth, (int) (actualWidth / mRatio));
            else if (mRatioHeight > 0 && mRatioWidth > 0)
                setMeasuredDimension(actualWidth, actualWidth * mRatioHeight / mRatioWidth);
            else
                setMeasuredDimension(actualWidth, actualHeight);

            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();
        }
    }

    /**
     * Takes effect only while mFixedSize is set and only at the next measure, since no layout is
     * requested here.
     */
    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setFixedSize(boolean enable) {
        mFixedSize = enable;
        if (getWidth() > 0 && getHeight() > 0 && (mWidth == 0 || mHeight == 0)) {
            mWidth = getWidth();
            mHeight = getHeight();
        }
    }
}
