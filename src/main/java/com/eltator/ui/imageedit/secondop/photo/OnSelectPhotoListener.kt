package com.eltator.ui.imageedit.secondop.photo

import android.view.View

/**
 * The host of the editor's photo and material sheet (SelectPhotoView): told when an album photo,
 * the camera cell or an online material (OnMaterialSelectListener) is picked, and when the sheet
 * is closed.
 */
interface OnSelectPhotoListener : OnMaterialSelectListener {
    fun onPhotoSelect(itemView: View, path: String)

    fun onCameraSelect()

    fun onPhotoClose()
}
