/*
 * Saves the current edit as a video when the edit record must be compressed as video, and as an
 * image otherwise. Each branch plugs its matching generator, stamper and saver into saveInternal.
 * That method chains generation, the watermark for non-Pro users and the album save into one
 * Single, which emits "end".
 */
package com.eltator.ui.imageedit.secondop.shortsave

import android.content.Context
import com.eltator.ui.imageedit.IImageEditView
import com.eltator.ui.imageedit.ImageEditContext
import com.eltator.ui.mine.LoginState
import com.eltator.video.ExporterAdapter
import io.reactivex.Single

class SnapshotSaver {
  fun save(
      context: Context,
      imageEditView: IImageEditView,
      imageEditContext: ImageEditContext
  ): Single<String> {
    return if (ExporterAdapter.isNeedToCompressAsVideo(imageEditView.imageEditRecord)) {
      saveInternal(
          VideoGenerator(context),
          VideoWatermarkStamper(),
          VideoAlbumSaver(context),
          context,
          imageEditView,
          imageEditContext
      )
    } else {
      saveInternal(
          ImageGenerator(),
          ImageWatermarkStamper(context),
          ImageAlbumSaver(context),
          context,
          imageEditView,
          imageEditContext
      )
    }
  }

  private fun <T : Any> saveInternal(
      generator: Generator<T>,
      watermarkStamper: WatermarkStamper<T>,
      albumSaver: AlbumSaver<T>,
      context: Context,
      imageEditView: IImageEditView,
      imageEditContext: ImageEditContext
  ): Single<String> {
    // compose applies its transformer right away, so the Pro check reads the login state when save
    // is called, not when the Single is subscribed.
    return generator.generate(imageEditView, imageEditContext)
        .compose { upstream: Single<T> ->
          // Pro users get the result without a watermark
          val userInfo = LoginState.getUserInfo(context)
          // Null user info (or none signed in) counts as non-Pro and gets the watermark.
          if (userInfo != null && userInfo.result?.isPro == true) {
            upstream
          } else {
            upstream.flatMap { watermarkStamper.stamp(it) }
          }
        }
        .map {
          // The saver's work is not awaited. For images the file is written on a background
          // executor, so "end" may arrive before the item is in the album.
          albumSaver.saveToAlbum(it)
          "end"
        }
  }
}
