/*
 * Callback through which a watermark stamper reports its stamped result or a failure.
 */
package com.eltator.ui.imageedit.secondop.shortsave

interface AddWatermarkListener<T> {
  fun onSuccess(item: T)
  fun onError()
}
