/*
 * Describes one adjust slider entry: its normal and selected icons, label, value range, numeric
 * type and code. It also carries the current and initial values that AdjustOpView mutates in
 * place. fromChildItem builds an item from a menu child's code. Exposure, contrast, temperature,
 * saturation and light get the range -100..100, while sharpen and transparency get 0..100. Unknown
 * codes yield null. The numeric type is what the rest of the adjust code switches on, with 7
 * standing for transparency.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;

public class AdjustItem {
    public int imageRes;
    /**
     * Icon bound while this item's position is the selected one.
     */
    public int imageResS;
    public String name;
    public int minValue;
    public int maxValue;
    /**
     * Value from getTypeFromChildItem. 7 routes slider changes to alpha instead of rendering.
     */
    public int type;
    /**
     * Tracks the slider. The item counts as changed while it differs from initValue.
     */
    public int currentValue;
    /**
     * Baseline for change detection. AdjustOpView may raise it together with currentValue from an
     * initial fraction.
     */
    public int initValue;
    public String adjustCode;

    public static AdjustItem fromChildItem(MenuEditingModel.Item childItem) {
        int type = getTypeFromChildItem(childItem.code);
        // Both switches must list the same codes. A code added here but not in
        // getTypeFromChildItem would get type -1.
        switch (childItem.code) {
            case "EXPOSURE":
                return new AdjustItem(R.drawable.icon_adjust_exposure, R.drawable.icon_adjust_exposure_s, childItem.name, -100, 100, type, childItem.code);
            case "OPTION_SHARPEN":
                return new AdjustItem(R.drawable.icon_adjust_sharp, R.drawable.icon_adjust_sharp_s, childItem.name, 0, 100, type, childItem.code);
            case "OPTION_CONTRAST":
                return new AdjustItem(R.drawable.icon_adjust_contrast, R.drawable.icon_adjust_contrast_s, childItem.name, -100, 100, type, childItem.code);
            case "OPTION_TEMPERATURE":
                return new AdjustItem(R.drawable.icon_adjust_temperature, R.drawable.icon_adjust_temperature_s, childItem.name, -100, 100, type, childItem.code);
            case "OPTION_SATURATION":
                return new AdjustItem(R.drawable.icon_adjust_saturation, R.drawable.icon_adjust_saturation_s, childItem.name, -100, 100, type, childItem.code);
            case "OPTION_LIGHT":
                return new AdjustItem(R.drawable.icon_adjust_brightness, R.drawable.icon_adjust_brightness_s, childItem.name, -100, 100, type, childItem.code);
            case "TRANSPARENCY":
                return new AdjustItem(R.drawable.icon_alpha, R.drawable.icon_alpha_s, childItem.name, 0, 100, type, childItem.code);
            default:
                return null;
        }
    }

    private AdjustItem(int imageRes, int imageResS, String name, int minValue, int maxValue, int type, String adjustCode) {
        this.imageRes = imageRes;
        this.imageResS = imageResS;
        this.name = name;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.type = type;
        // Both start at 0, which is the midpoint of a signed range and the bottom of a 0..100
        // range.
        this.currentValue = 0;
        this.initValue = 0;
        this.adjustCode = adjustCode;
    }

    /**
     * Returns -1 for any unknown code. fromChildItem returns null for exactly those codes.
     */
    public static int getTypeFromChildItem(String code) {
        switch (code) {
            case "EXPOSURE":
                return 3;
            case "OPTION_SHARPEN":
                return 4;
            case "OPTION_CONTRAST":
                return 1;
            case "OPTION_TEMPERATURE":
                return 5;
            case "OPTION_SATURATION":
                return 2;
            case "OPTION_LIGHT":
                return 6;
            case "TRANSPARENCY":
                // 透明度
                return 7;
            default:
                return -1;
        }
    }
}
