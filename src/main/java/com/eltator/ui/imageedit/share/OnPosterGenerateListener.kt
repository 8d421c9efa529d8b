package com.eltator.ui.imageedit.share

import java.io.File

/**
 * The end of making a Moments poster: its picture file, or that it could not be made.
 */
interface OnPosterGenerateListener {
    fun onPosterGenerateSuccess(posterPicFile: File)

    fun onPosterGenerateError()
}
