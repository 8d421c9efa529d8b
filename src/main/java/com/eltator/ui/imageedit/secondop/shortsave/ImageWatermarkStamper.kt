/*
 * Stamps a logo into the lower-right corner of a bitmap. stamp loads the logo and sizes a target
 * rectangle with calcWatermarkRect. drawWaterMark then paints the original and the scaled logo
 * onto a new ARGB_8888 bitmap. The result is reported synchronously through the listener, and
 * onError is never called.
 */
package com.eltator.ui.imageedit.secondop.shortsave

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.res.ResourcesCompat
import com.eltator.R
import com.eltator.util.ViewUtils

class ImageWatermarkStamper(private val context: Context) :
    WatermarkStamper<Bitmap> {

  override fun stamp(
      noWatermarkItem: Bitmap,
      addWatermarkListener: AddWatermarkListener<Bitmap>
  ) {
    val logoDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.logo_small, null)
    // The cast requires logo_small to resolve to a BitmapDrawable; any other drawable type throws
    // ClassCastException here.
    val logoBitmap = (logoDrawable as BitmapDrawable).bitmap
    val rect = RectF(0f, 0f, noWatermarkItem.width.toFloat(), noWatermarkItem.height.toFloat())
    addWatermarkListener.onSuccess(drawWaterMark(noWatermarkItem, logoBitmap, calcWatermarkRect(logoBitmap, rect)))
  }

  private fun calcWatermarkRect(logoBitmap: Bitmap, rect: RectF): RectF {
    val margin = ViewUtils.dp2px(10f)
    // The logo is 15.1% of the image width, and its height keeps the logo's aspect ratio. For
    // example, a 1000px-wide image with a 200x100 logo gives 151 by 75.5.
    val actualWidth = rect.width() * 0.151f
    val actualHeight = logoBitmap.height * 1.0f / logoBitmap.width * actualWidth

    // The right and bottom edges sit margin pixels in from the image's corner.
    val l = rect.width() - actualWidth - margin
    val t = rect.height() - actualHeight - margin
    return RectF(l, t, l + actualWidth, t + actualHeight)
  }

  private fun drawWaterMark(
      noWatermarkBitmap: Bitmap,
      logoBitmap: Bitmap,
      rect: RectF
  ): Bitmap {
    val watermarkBitmap =
      Bitmap.createBitmap(noWatermarkBitmap.width, noWatermarkBitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(watermarkBitmap)
    // The source is copied onto a new bitmap, so the input bitmap itself is not drawn on.
    canvas.drawBitmap(noWatermarkBitmap, 0f, 0f, null)
    canvas.drawBitmap(logoBitmap, Rect(0, 0, logoBitmap.width, logoBitmap.height), rect, Paint(Paint.FILTER_BITMAP_FLAG))
    return watermarkBitmap
  }
}
