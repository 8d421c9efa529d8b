/*
 * Callback taking two integer positions, a from-position and a to-position.
 */
package com.eltator.ui.imageedit.secondop.layer

interface OnSwapListener {
    fun onSwap(fromPosition: Int, toPosition: Int)
}
