package com.eltator.ui.imageedit.util;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

public class RectFEvaluator implements TypeEvaluator<RectF> {

    /**
     * One instance is reused, and each call overwrites and returns it. Callers must copy it to
     * keep a frame's value.
     */
    private RectF mRectF = new RectF();

    // Method is called with the appropriate value at time fraction on each animation frame.
    //入参 fraction:当前进度的比例,startValue 和 endValue 属性值
    //返回 返回各个属性当前时间的对应的属性
    @Override
    public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
        // Each edge is interpolated linearly. Fraction 0.5 between left 0 and 100 gives 50.
        float left = startValue.left + fraction * (endValue.left - startValue.left);
        float top = startValue.top + fraction * (endValue.top - startValue.top);
        float right = startValue.right + fraction * (endValue.right - startValue.right);
        float bottom = startValue.bottom + fraction * (endValue.bottom - startValue.bottom);
        mRectF.set(left,top,right,bottom);
        return mRectF;
    }
}
