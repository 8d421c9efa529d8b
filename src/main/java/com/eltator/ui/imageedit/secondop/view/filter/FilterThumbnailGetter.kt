/*
 * Read-only lookup of a filter thumbnail bitmap by name, possibly null.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import android.graphics.Bitmap

interface FilterThumbnailGetter {
    fun getFilterThumbnail(filterName: String): Bitmap?
}
