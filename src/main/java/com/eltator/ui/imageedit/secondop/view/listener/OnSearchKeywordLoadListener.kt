/*
 * Callback with no arguments, signalling that search keywords have loaded.
 */
package com.eltator.ui.imageedit.secondop.view.listener

interface OnSearchKeywordLoadListener {
    fun onSearchKeywordLoad()
}
