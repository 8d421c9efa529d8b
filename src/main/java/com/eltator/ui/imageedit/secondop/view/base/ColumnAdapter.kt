package com.eltator.ui.imageedit.secondop.view.base

/**
 * Change-kind codes. They are kept apart from the COLUMN_ view types below.
 */
val CHANGE_SELECT_NONE = 10
val CHANGE_SELECT = 11
val SELECT_TITLE = 12
val DESELECT_TITLE = 13

const val COLUMN_TITLE = 0
const val COLUMN_FAV = 1
const val COLUMN_DISPLAY = 2
