/*
 * Holds shared integer constants for sheet states and modes, plus the annotation that limits state
 * values to the three states. Mode values are distinct from state values.
 */
package com.eltator.ui.widget

import androidx.annotation.IntDef

const val SECOND_BOTTOM_HALF = 0
const val SECOND_BOTTOM_FULL = 2
const val SECOND_BOTTOM_CLOSE = 4

const val NORMAL_MODE = 6
const val NEW_SCROLL_MODE = 8

@IntDef(SECOND_BOTTOM_HALF, SECOND_BOTTOM_FULL, SECOND_BOTTOM_CLOSE)
@Retention(AnnotationRetention.RUNTIME)
annotation class SecondBottomState
