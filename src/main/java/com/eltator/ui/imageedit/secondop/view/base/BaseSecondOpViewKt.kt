/*
 * Modes for BaseSecondOpView.searchStatus; its setter acts only on the first two.
 */
package com.eltator.ui.imageedit.secondop.view.base

const val SECOND_NORMAL = 0
const val SECOND_SEARCH_PREPARE = 1
const val SECOND_SEARCH_RESULT = 2
const val SECOND_SEARCH_EMPTY = 3
