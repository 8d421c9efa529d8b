package com.eltator.ui.template

import android.graphics.Rect

/**
 * Told when a template or tool cell is tapped, with the cell's place on screen.
 */
interface OnPhotoClickListener {
    fun onTemplateClicked(template: TempTemplateBase, rect: Rect)
}
