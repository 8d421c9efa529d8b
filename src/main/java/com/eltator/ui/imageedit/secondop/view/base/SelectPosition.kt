/*
 * Wraps a single row index in a data class, which gives it value equality.
 */
package com.eltator.ui.imageedit.secondop.view.base

data class SelectPosition(val rowPosition: Int)
