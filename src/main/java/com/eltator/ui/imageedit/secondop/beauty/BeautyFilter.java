package com.eltator.ui.imageedit.secondop.beauty;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;

/**
 * The skin-smoothing filter of the beauty tool: GPUImage's bilateral blur, which smooths within
 * areas of like colour and keeps edges. Level 0 leaves the picture as it is; levels 1 to 5 smooth
 * more and more.
 */
public class BeautyFilter extends GPUImageBilateralBlurFilter {

    private static final float OFF = 100f;

    public BeautyFilter(Context context) {
        super(OFF);
    }

    public void setBeautyLevel(int beautyLevel) {
        setDistanceNormalizationFactor(beautyLevel <= 0 ? OFF : 12f - 2f * Math.min(beautyLevel, 5));
    }
}
