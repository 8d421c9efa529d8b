/*
 * Int annotation restricting beauty values to 0 through 5, with 0 meaning none; setBeauty and the
 * top bar icons use these constants.
 */
package com.eltator.ui.videocamera.core;

import androidx.annotation.IntDef;

/**
 * 美颜程度设置
 */
@IntDef({
        BeautyLevel.BEAUTY_NONE,
        BeautyLevel.BEAUTY_ONE,
        BeautyLevel.BEAUTY_TWO,
        BeautyLevel.BEAUTY_THREE,
        BeautyLevel.BEAUTY_FOUR,
        BeautyLevel.BEAUTY_FIVE
})
public @interface BeautyLevel {
    int BEAUTY_NONE = 0;
    int BEAUTY_ONE = 1;
    int BEAUTY_TWO = 2;
    int BEAUTY_THREE = 3;
    int BEAUTY_FOUR = 4;
    int BEAUTY_FIVE = 5;
}
