/*
 * Callback that LayerViewHolder calls with the lock box's new checked state.
 */
package com.eltator.ui.imageedit.secondop.layer

interface OnLockChangedListener {
    fun onLockChanged(locked: Boolean)
}
