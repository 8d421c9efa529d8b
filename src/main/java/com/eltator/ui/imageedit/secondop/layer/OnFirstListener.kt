/*
 * Callback pair: a scroll reported as dx and dy, plus a dismissal.
 */
package com.eltator.ui.imageedit.secondop.layer

interface OnFirstListener {
    fun onScroll(dx: Int, dy: Int)
    fun onDismiss()
}
