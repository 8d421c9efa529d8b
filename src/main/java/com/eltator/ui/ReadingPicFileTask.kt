package com.eltator.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.AsyncTask
import android.widget.PopupWindow
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * Reads a picture file for the editor and opens it with the expand animation from the picture's
 * place on screen (written by the feed part for the home block: continuing a draft, picking a
 * photo; the search part, which owns the picker, fills in the rest). The picture is read at most
 * maxSize on its longer side; a canceled task, or a file that is not a picture, opens nothing.
 * The flags after requireSky are the callers' as they pass them.
 */
class ReadingPicFileTask @JvmOverloads constructor(
    private val path: String?,
    private val popupWindow: PopupWindow?,
    private val activity: EditEntrance,
    private val rect: Rect?,
    private val cropRect: Rect?,
    private val canceled: Boolean,
    private val requireSky: Boolean,
    private val uploadOss: Boolean = false,
    private val recognize: Boolean = false,
    private val url: String? = null,
    private val isEntrance: Boolean = false,
    private val requireRecognize: Boolean = false,
    private val maxSize: Int = 1920,
    private val extra: Any? = null
) : AsyncTask<Void, Void, Bitmap?>() {

    override fun doInBackground(vararg params: Void?): Bitmap? {
        if (path == null || !File(path).isFile) {
            return null
        }
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize) {
            sample *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        popupWindow?.dismiss()
        if (canceled || bitmap == null || activity.isFinishing) {
            return
        }
        val from = rect ?: Rect(0, 0, activity.mRoot.width, activity.mRoot.height)
        activity.animExpandEditActivity(bitmap, from, cropRect, CompletableFuture.completedFuture(File(path!!)))
    }
}
