/*
 * Returns the video file unchanged, so video saves by non-Pro users carry no watermark.
 */
package com.eltator.ui.imageedit.secondop.shortsave

import java.io.File

class VideoWatermarkStamper : WatermarkStamper<File> {

  override fun stamp(
      noWatermarkItem: File,
      addWatermarkListener: AddWatermarkListener<File>
  ) {
    addWatermarkListener.onSuccess(noWatermarkItem)
  }
}
