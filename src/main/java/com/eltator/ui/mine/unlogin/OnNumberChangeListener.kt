package com.eltator.ui.mine.unlogin

/**
 * Receives a tab's new item count whenever its list changes.
 */
interface OnNumberChangeListener {
    fun onNumberChange(type: NumberType, number: Int)
}
