package com.eltator.ui.imageedit.secondop.view.base

/**
 * 提醒所在的position
 */
data class DisMissFavGuidePosition constructor(val rowPosition: Int)
