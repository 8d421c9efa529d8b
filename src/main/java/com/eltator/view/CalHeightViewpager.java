package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager inside a scrolling page: it is as tall as the view registered for the current
 * position (setObjectForPosition), at least the minimum height, so each tab's list decides the
 * page length.
 */
public class CalHeightViewpager extends ViewPager {

    private final SparseArray<View> mObjects = new SparseArray<>();
    private int mMinHeight;
    private int mCurrent;

    public CalHeightViewpager(Context context) {
        super(context);
    }

    public CalHeightViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        mObjects.put(position, view);
    }

    public void setMinHeight(int minHeight) {
        mMinHeight = minHeight;
        requestLayout();
    }

    /** Measures again for the page at position. */
    public void resetHeight(int position) {
        mCurrent = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View view = mObjects.get(mCurrent);
        if (view != null) {
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
        height = Math.max(height, mMinHeight);
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
