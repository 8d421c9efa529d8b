/*
 * Requests data for a keyword, or the next page through onLoadMore.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 请求数据的 监听
 */
interface OnRequestDataListener {
    fun onRequestData(keyWord: String)
    fun onLoadMore()
}
