package com.eltator.ui.imageedit.widget

import android.graphics.Matrix
import android.graphics.RectF
import com.eltator.ui.imageedit.cache.ImageEditRecord

/**
 * What the paster layer (TopRenderView) reads from the surface under it: where the picture is
 * shown, the base matrix, the record on screen, and whether the pasters are its to draw.
 */
interface IImageRenderView {
    fun getDisplayMatrix(): RectF

    fun getBaseMatrix(): Matrix

    fun getLastRecord(): ImageEditRecord

    fun needChildDraw(): Boolean
}
