/*
 * Header row before its column; isSelected highlights it while that column holds the selection.
 */
package com.eltator.ui.imageedit.secondop.view.base

/**
 * 只是标题
 * 这种数据结构相当于一个标题栏
 */
data class ColumnTitle constructor(val title: String) : ColumnItem() {
    val payloads: MutableList<Any> = ArrayList()
    var isSelected = false
}
