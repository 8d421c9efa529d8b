/*
 * Receives the tapped hot word's text as a plain keyword string.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 点击热词tab的监听
 */
interface OnSearchKeywordClickListener {
    fun onSearchKeywordClick(keyword: String)
}
