package com.eltator.ui.imageedit

/**
 * The category of a segmented region of a photo (a person, a pet, ...), with the prompt and the
 * selected and unselected icons its menu entry shows.
 */
interface ISegmenteeCategory {
    fun getCategoryKey(): String?

    fun getImagePrompt(): String?

    fun getImageSelect(): String?

    fun getImageCancel(): String?
}
