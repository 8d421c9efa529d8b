package com.eltator.ui.imageedit.favorite

/**
 * Told once whether a favourite was saved or removed.
 */
interface Callback {
    fun onSuccess()

    fun onFailure()
}
