/*
 * Callback invoked when a filter item's thumbnail has been generated.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import com.eltator.model.imageedit.ResourcesModel

interface OnFilterThumbnailGeneratedListener {
    fun onFilterThumbnailGenerated(item: ResourcesModel.ResourceItem)
}
