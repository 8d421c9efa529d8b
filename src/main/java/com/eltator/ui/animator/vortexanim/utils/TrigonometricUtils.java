/*
 * Computes the angle in radians of the line from a base point to a target point, measured from the
 * positive X axis.
 */
package com.eltator.ui.animator.vortexanim.utils;

import android.graphics.Point;

/**
 * 三角函数相关
 */
public class TrigonometricUtils {

    /**
     * 获得两个点的弧度(两点之间的连线与X轴的夹角所对应的角度)
     *
     * @param mBasePoint 基准点
     * @param pointTo    此点的定点与基准点的连线与X轴的夹角即为所求
     * @return 弧度
     */
    public static double getRadian(Point mBasePoint, Point pointTo) {

        int dy = pointTo.y - mBasePoint.y;
        int dx = pointTo.x - mBasePoint.x;
        double radian;
        // When both points share an x value, the result is ±π/2, and identical points give -π/2.
        if (dx == 0) {
            if (dy > 0) {
                radian = +Math.PI / 2;
            } else {
                radian = -Math.PI / 2;
            }
        } else {
            radian = Math.atan(dy / (double) dx);
        }
        // atan only covers -π/2..π/2, so targets left of the base get π added; e.g. dx=-1, dy=0
        // gives π, and results span -π/2..3π/2.
        if (dx < 0) {
            radian += Math.PI;
        }
        return radian;
    }

}
