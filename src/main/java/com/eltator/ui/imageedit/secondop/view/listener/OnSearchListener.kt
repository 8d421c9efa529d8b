/*
 * Passes a search keyword and whether data should be requested for it.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 搜索的监听
 */
interface OnSearchListener {
    fun onSearch(keyword: String, isRequestData: Boolean)
}
