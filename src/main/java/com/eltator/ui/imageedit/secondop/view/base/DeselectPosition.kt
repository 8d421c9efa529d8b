/*
 * Payload naming the inner row whose selection marker should be cleared.
 */
package com.eltator.ui.imageedit.secondop.view.base

data class DeselectPosition constructor(val rowPosition: Int)
