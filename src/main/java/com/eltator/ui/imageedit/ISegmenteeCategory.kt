package com.eltator.ui.imageedit

/**
 * The category of a segmented region of a photo (a person, a pet, ...).
 */
interface ISegmenteeCategory {
    fun getCategoryKey(): String?
}
