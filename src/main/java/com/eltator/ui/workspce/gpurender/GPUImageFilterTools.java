package com.eltator.ui.workspce.gpurender;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * GPUImage's adjust filters for the adjust tool's slider values.
 */
public class GPUImageFilterTools {

    /** One GPUImage filter per adjusted value, in a group; null when nothing is adjusted. */
    public static GPUImageFilter createAdjustFilter(GPUAdjustValue value) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        if (value.get(1) != 0) {
            group.addFilter(new GPUImageContrastFilter(FilterAdjuster.range(value.get(1), 0.5f, 1.5f)));
        }
        if (value.get(2) != 0) {
            group.addFilter(new GPUImageSaturationFilter(FilterAdjuster.range(value.get(2), 0f, 2f)));
        }
        if (value.get(3) != 0) {
            group.addFilter(new GPUImageExposureFilter(FilterAdjuster.range(value.get(3), -1f, 1f)));
        }
        if (value.get(4) != 0) {
            group.addFilter(new GPUImageSharpenFilter(value.get(4) / 100f * 2f));
        }
        if (value.get(5) != 0) {
            group.addFilter(new GPUImageWhiteBalanceFilter(FilterAdjuster.range(value.get(5), 3000f, 7000f), 0f));
        }
        if (value.get(6) != 0) {
            group.addFilter(new GPUImageBrightnessFilter(FilterAdjuster.range(value.get(6), -0.5f, 0.5f)));
        }
        return group.getFilters().isEmpty() ? null : group;
    }

    /** Maps slider values onto a filter's own range. */
    public static class FilterAdjuster {

        /** A -100..100 value onto [start, end], 0 on its middle. */
        static float range(int value, float start, float end) {
            return start + (end - start) * (value + 100) / 200f;
        }

        /** A 0..100 percentage onto GPUImage's saturation (0 grey, 1 unchanged, 2 doubled). */
        public static float getSaturationValue(int percentage) {
            return 2f * percentage / 100f;
        }
    }
}
