/*
 * Request with no arguments to pick a random item from the list.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 随机选择一个item的的监听
 */
interface OnRandomSelectListener {
    fun onRandomSelect()
}
