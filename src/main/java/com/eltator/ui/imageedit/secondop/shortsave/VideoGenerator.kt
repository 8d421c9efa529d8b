/*
 * Produces a video by compressing the edit record into a new cache file through ExporterAdapter,
 * started on the UI thread. Success delivers the output file. Cancel, error or a thrown exception
 * each report onGenerateError, and progress callbacks are ignored.
 */
package com.eltator.ui.imageedit.secondop.shortsave

import android.content.Context
import com.telmetor.baseframework.utils.FileUtil
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.ui.imageedit.IImageEditView
import com.eltator.ui.imageedit.ImageEditContext
import com.eltator.video.ExporterAdapter
import unnamed.CompressCallback
import java.io.File

class VideoGenerator(private val context: Context) : Generator<File> {

  override fun generate(
      imageEditView: IImageEditView,
      imageEditContext: ImageEditContext,
      listener: GenerateListener<File>
  ) {
    // The work is posted to the UI thread, so the listener is called after generate has returned.
    VersaExecutor.uiThread().execute {
      try {
        ExporterAdapter.compressVideo(
            context,
            imageEditView.imageEditRecord,
            imageEditView,
            File(FileUtil.genenerateVideoCacheFile(context)),
            object : CompressCallback {
              override fun onProgress(progress: Long, from: Long) {}
              override fun onSuccess(path: File) {
                listener.onGenerateSuccess(path)
              }

              override fun onCancel() {
                listener.onGenerateError()
              }

              override fun onError(error: String) {
                listener.onGenerateError()
              }
            })
      } catch (e: Exception) {
        // If compressVideo throws, the shared isCompressing flag is reset before the failure is
        // reported.
        ExporterAdapter.isCompressing = false
        e.printStackTrace()
        listener.onGenerateError()
      }
    }
  }
}
