/*
 * An ImageView that sizes itself from an aspect ratio or from a stored fixed size. While
 * mFixedSize is true, onMeasure uses mWidth/mHeight as they are. Otherwise it keeps the spec width
 * and derives the height from mRatio, then from the int pair, or falls back to the spec height. It
 * then records the result in mWidth/mHeight.
 */
package com.eltator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltator.R;

public class FixedImageView extends ImageView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    /**
     * Width over height. While positive it overrides mRatioWidth/mRatioHeight in both
     * getAspectRatio and onMeasure.
     */
    private float mRatio = 0;
    public int mHeight, mWidth;
    public boolean mFixedSize = false;


    public FixedImageView(Context context) {
        this(context, null);
    }

    public FixedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedImageView, defStyle, 0);

        // Read as an integer from index 0 with default 0, so an XML ratio cannot be fractional and
        // 0 leaves ratio sizing off.
        mRatio = a.getInteger(0, 0);

        a.recycle();
    }

    public void reset() {
        setImageDrawable(null);
    }

    public float getAspectRatio() {
        float ratio = -1;
        if (mRatio > 0)
            ratio = mRatio;
        else if (mRatioHeight > 0)
            ratio = (float) mRatioWidth * 1f / mRatioHeight;

        return ratio;
    }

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
            // The spec size is used whatever its mode. For example, width 400 with mRatio 2 gives
            // height 200, and the pair 4:3 gives 400 * 3 / 4 = 300.
            if (mRatio > 0)
                setMeasuredDimension(actualWidth, (int) (actualWidth / mRatio));
            else if (mRatioHeight > 0 && mRatioWidth > 0)
                setMeasuredDimension(actualWidth, actualWidth * mRatioHeight / mRatioWidth);
            else
                setMeasuredDimension(actualWidth, actualHeight);

            // These stored values are the size that a later setFixedSize(true) keeps the view at.
            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();
        }
    }

    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setFixedSize(boolean enable) {
        mFixedSize = enable;
        // Copies the on-screen size only if the view already has a size and no stored one exists.
        if (getWidth() > 0 && getHeight() > 0 && (mWidth == 0 || mHeight == 0)) {
            mWidth = getWidth();
            mHeight = getHeight();
        }
    }
}
