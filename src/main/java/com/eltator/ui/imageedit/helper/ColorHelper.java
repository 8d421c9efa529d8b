package com.eltator.ui.imageedit.helper;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.eltator.R;

/**
 * Label colours of the second-level item lists: each group of items gets a colour from a palette
 * by its index (repeating after the last), the original picture (index -1) and the transparent
 * item their own.
 */
public class ColorHelper {

    private static final int[] PICTURE_COLORS = {
            R.color.picture_group_0, R.color.picture_group_1, R.color.picture_group_2,
            R.color.picture_group_3, R.color.picture_group_4, R.color.picture_group_5,
    };

    @ColorRes
    public static int getOriginPicColor() {
        return R.color.picture_origin;
    }

    @ColorInt
    public static int getTransparentPicColor() {
        return 0x99000000;
    }

    @ColorRes
    public static int getPictureColorByIndex(int index) {
        if (index < 0) {
            return getOriginPicColor();
        }
        return PICTURE_COLORS[index % PICTURE_COLORS.length];
    }

    @ColorInt
    public static int getPictureColorByIndex(int index, Context context) {
        return ContextCompat.getColor(context, getPictureColorByIndex(index));
    }
}
