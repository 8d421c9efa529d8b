/*
 * Interpolates a PointF linearly between two values for property animations, either into one
 * reused point or into a new point per frame.
 */
package com.eltator.ui.imageedit.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointFEvaluator implements TypeEvaluator<PointF> {
    //复用
    private PointF mPoint;

    //mPoint为需要复用的对象；
    public PointFEvaluator(PointF point) {
        // When a point is given, every evaluate call returns that same instance, so a caller that
        // keeps a result must copy it.
        mPoint = point;
    }

    //不复用
    public PointFEvaluator() {
    }

    /**
     * x,y分别渐变，并赋值给mPoint，并返回mPoint的引用；
     * 不复用mPoint时,new PointF，并返回
     */
    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Fraction 0.25 from (0, 0) to (100, 40) gives (25, 10).
        float x = startValue.x + fraction * (endValue.x - startValue.x);
        float y = startValue.y + fraction * (endValue.y - startValue.y);
        if(mPoint!=null) {
            mPoint.set(x, y);
            return mPoint;
        } else {
            return new PointF(x, y);
        }
    }

}
