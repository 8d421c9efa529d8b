/*
 * Places children left to right in rows, starting a new row when the next child would pass the
 * measured width, with mLineSpace between rows. onMeasure repeats that row walk to grow the height
 * to the bottom of the last row. In single-line mode it also hides children once their running
 * width reaches the view width. onLayout then positions the children from their measured sizes.
 */
package com.eltator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.eltator.R;

public class FlowLayout extends LinearLayoutForListView {

    private int mLineSpace;

    private boolean mSingleLine;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        // Indices 2 and 3 of the FlowLayout styleable; the one-argument constructor leaves them at
        // 0 and false.
        mLineSpace = array.getDimensionPixelSize(2, 0);
        mSingleLine = array.getBoolean(3,false);
        array.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int nextLeft = 0;
        int nextTop = 0;
        int count = getChildCount();
        for (int index = 0;index < count;index++) {
            View child = getChildAt(index);
            int mw = child.getMeasuredWidth();
            int mh = child.getMeasuredHeight();
            if (nextLeft + mw > width) {
                nextLeft = 0;
                // The next row starts below the child that wraps, not below the tallest child of
                // the row just finished.
                nextTop += mh + mLineSpace;
            }

            int tmpLeft = nextLeft;
            nextLeft += mw;
            child.layout(tmpLeft, nextTop, nextLeft, nextTop + mh);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int totalWidth = 0;
        int nextLeft = 0;
        int nextTop = 0;
        int height = getMeasuredHeight();
        int count = getChildCount();
        for (int index = 0;index < count;index++) {
            View child = getChildAt(index);
            totalWidth += child.getMeasuredWidth();
            // The sum never shrinks, so every later child is hidden too. For example, width 300
            // and three 120-wide children hide the third at a running width of 360.
            if (mSingleLine && totalWidth >= width) {
                child.setVisibility(GONE);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // The rows as onLayout places them, so the height holds the wrapped rows too.
                if (nextLeft + child.getMeasuredWidth() > width) {
                    nextLeft = 0;
                    nextTop += child.getMeasuredHeight() + mLineSpace;
                }
                nextLeft += child.getMeasuredWidth();
                height = Math.max(height, nextTop + child.getMeasuredHeight());
            }
        }
        // Example: three 120x40 children, width 300 and line space 10 wrap the third child to top
        // 50, so the height is at least 90.
        setMeasuredDimension(getMeasuredWidthAndState(), resolveSize(height, heightMeasureSpec));
    }

    public void setSingleLine(boolean singleLine) {
        this.mSingleLine=singleLine;
    }

}
