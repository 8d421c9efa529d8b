/*
 * Integer kinds of menu that the filter checks, constrained by @IntDef for lint. CLASS retention
 * keeps the annotation out of runtime reflection. NONE is allowed here, but Menu.getMenuFilterType
 * never returns it.
 */
package com.eltator.ui.imageedit.menu;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;

import static java.lang.annotation.RetentionPolicy.CLASS;

// 1-全局 2-字 3-贴纸 4-AI人物相关 5-背景  6-天空
@Retention(CLASS)
@IntDef({MenuFilterType.GLOBAL, MenuFilterType.WORD_STICKER, MenuFilterType.STICKER, MenuFilterType.CHARACTER, MenuFilterType.BACKGROUND, MenuFilterType.SKY, MenuFilterType.NONE})
public @interface MenuFilterType {
    int GLOBAL = 1;
    int WORD_STICKER = 2;
    int STICKER = 3;
    int CHARACTER = 4;
    int BACKGROUND = 5;
    int SKY = 6;
    int NONE = 0;
}
