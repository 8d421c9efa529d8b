/*
 * Listener with two no-argument callbacks for starting and dismissing loading.
 */
package com.eltator.ui.imageedit.share

interface ShareLoadingListener {
    fun onLoading()
    fun onDismiss()
}
