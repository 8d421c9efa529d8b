package com.eltator.ui.imageedit.secondop.filter

import android.graphics.Bitmap

/**
 * The "original" entry of the filter list: no filter, shown with the unfiltered thumbnail.
 */
class FilterOrigin(val thumbnailBitmap: Bitmap)
