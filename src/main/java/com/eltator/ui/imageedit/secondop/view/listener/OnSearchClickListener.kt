/*
 * Callback with no arguments; FilterSecondOpNormalView fires it on every touch of the search
 * field.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 点击Header上的搜索框的监听
 */
interface OnSearchClickListener {
    fun onSearchClick()
}
