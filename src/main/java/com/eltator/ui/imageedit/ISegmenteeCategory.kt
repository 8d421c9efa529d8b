package com.eltator.ui.imageedit

/**
 * The category of a segmented region of a photo (a person, a pet, ...), with the texts shown when
 * the user is asked to tap one, has selected one and has deselected one.
 */
interface ISegmenteeCategory {
    fun getCategoryKey(): String?

    fun getImagePrompt(): String?

    fun getImageSelect(): String?

    fun getImageCancel(): String?
}
