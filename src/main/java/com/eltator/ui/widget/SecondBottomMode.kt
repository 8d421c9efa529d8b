/*
 * Restricts mode parameters and fields to NORMAL_MODE or NEW_SCROLL_MODE, kept at runtime.
 */
package com.eltator.ui.widget

import androidx.annotation.IntDef

@IntDef(NORMAL_MODE, NEW_SCROLL_MODE)
@Retention(AnnotationRetention.RUNTIME)
annotation class SecondBottomMode
