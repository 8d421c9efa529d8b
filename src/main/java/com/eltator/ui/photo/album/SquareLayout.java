/*
 * RelativeLayout that measures itself as a square, either at a fixed size from its styled
 * attributes or with its height set to the measured width. It can also draw a white shadowed
 * rectangle behind its children.
 */
package com.eltator.ui.photo.album;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eltator.R;

public class SquareLayout extends RelativeLayout {

    private int fixed_size = -1;

    private boolean shadowOn = false;

    private int shadowColor = 0;

    private Paint mPaint;

    public SquareLayout(Context context) {
        this(context, null);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        // Styleable attributes are read by index: 0 is the fixed size (-1, meaning none, when
        // absent), 1 turns the shadow on, and 2 is the shadow colour, transparent by default.
        fixed_size = a.getDimensionPixelSize(0, -1);
        shadowColor = a.getColor(2, getResources().getColor(R.color.transparent));
        shadowOn = a.getBoolean(1, false);
        a.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (shadowOn) {
            int padding = getPaddingLeft();
            // Radius and vertical offset come from the left padding by integer division. Padding 8
            // gives radius 4, offset 2 and a rectangle inset 8 on each side. The rectangle is
            // drawn before super.dispatchDraw so the children cover it.
            mPaint.setShadowLayer(padding / 2, 0, padding / 4, shadowColor);
            canvas.drawRect(padding, padding, getWidth() - padding, getHeight() - padding, mPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixed_size > 0){
            int spec = MeasureSpec.makeMeasureSpec(fixed_size, MeasureSpec.EXACTLY);
            super.onMeasure(spec,spec);
        }else {
            int widthMode = MeasureSpec.EXACTLY;
            int heightMode = MeasureSpec.EXACTLY;

            // With a minimum of 0, getDefaultSize gives the spec size for EXACTLY and AT_MOST and
            // 0 for UNSPECIFIED. Example: AT_MOST 300 wide ends as 300 by 300.
            setMeasuredDimension(
                    getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));

            // square: height follows the measured width
            int newWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
            int newHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), heightMode);
            super.onMeasure(newWidthSpec, newHeightSpec);
        }
    }
}
