/*
 * Callback interface with one argument-free method, onFold.
 */
package com.eltator.ui.imageedit.secondop.layer

interface OnFoldListener {
    fun onFold()
}
