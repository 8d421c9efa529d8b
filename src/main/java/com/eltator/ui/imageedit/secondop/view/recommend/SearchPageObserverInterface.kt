/*
 * Callbacks for a search page result or a failed page load.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

interface SearchPageObserverInterface {
    fun onSuccess(list: List<Any>, status: SearchPageStatus)
    fun onError(message: String, firstPage: Boolean)
}
