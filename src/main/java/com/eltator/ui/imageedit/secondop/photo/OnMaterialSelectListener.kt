package com.eltator.ui.imageedit.secondop.photo

import android.view.View
import com.eltator.model.MaterialItem

/**
 * Told when an online material is picked in a material grid (SelectMaterialAdapter); the album
 * grid's listener (OnPhotoClickListener) extends it, so one host takes photos and materials.
 */
interface OnMaterialSelectListener {
    fun onMaterialSelect(itemView: View, item: MaterialItem)
}
