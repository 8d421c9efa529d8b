/*
 * Renders the finished bitmap from the edit view on the calling thread and reports it through the
 * listener before returning.
 */
package com.eltator.ui.imageedit.secondop.shortsave

import android.graphics.Bitmap
import com.eltator.ui.imageedit.IImageEditView
import com.eltator.ui.imageedit.ImageEditContext

class ImageGenerator : Generator<Bitmap> {
  override fun generate(
      imageEditView: IImageEditView,
      imageEditContext: ImageEditContext,
      listener: GenerateListener<Bitmap>
  ) {
    try {
      val bitmap = imageEditView.genFinishedBitmap()
      listener.onGenerateSuccess(bitmap)
    } catch (e: Exception) {
      listener.onGenerateError()
    }
  }
}
