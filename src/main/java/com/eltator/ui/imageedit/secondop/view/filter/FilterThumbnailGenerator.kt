/*
 * Contract to create and release an item's filter thumbnail, and to look up a bitmap by filter
 * name, which may be null.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import android.graphics.Bitmap
import com.eltator.model.imageedit.ResourcesModel

interface FilterThumbnailGenerator {

    fun onThumbnailGenerate(item: ResourcesModel.ResourceItem)

    fun onThumbnailDestroy(item: ResourcesModel.ResourceItem)

    fun getFilterThumbnail(filterName: String) : Bitmap?

}
