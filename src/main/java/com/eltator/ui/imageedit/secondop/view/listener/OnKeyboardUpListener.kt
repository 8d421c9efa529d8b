/*
 * Callback with no arguments, invoked when the soft keyboard shows.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 键盘弹起的 监听
 */
interface OnKeyboardUpListener {
    fun onKeyboardUp()
}
