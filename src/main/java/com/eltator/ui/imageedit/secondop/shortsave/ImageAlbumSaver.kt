/*
 * Saves a bitmap to the album by writing it as a PNG cache file on a background executor. The file
 * path is then handed to the album scanner on the UI thread, and saveToAlbum returns before either
 * step is done.
 */
package com.eltator.ui.imageedit.secondop.shortsave

import android.content.Context
import android.graphics.Bitmap
import com.telmetor.baseframework.utils.StorageUtil
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.album.AlbumScanner
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class ImageAlbumSaver(private val context: Context) : AlbumSaver<Bitmap> {
  override fun saveToAlbum(item: Bitmap) {
    VersaExecutor.background().submit {
      val tmpTargetImage = StorageUtil.createCacheFile(context, UUID.randomUUID().toString())
      val file = File(tmpTargetImage)
      val fos: FileOutputStream

      fos = FileOutputStream(file)
      // use closes the stream even if compress throws. PNG is lossless, so the quality value 100
      // is ignored.
      fos.use { item.compress(Bitmap.CompressFormat.PNG, 100, it) }

      VersaExecutor.uiThread().execute {
        AlbumScanner.saveStylizedResult(context, null, file.absolutePath, true, false, false, true)
      }
    }
  }

}
