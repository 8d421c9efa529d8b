/*
 * Shows the image file named by the "media" intent extra in one ImageView, then renders a
 * BeautyFilter-processed copy on a background thread and shows it in a second ImageView. A missing
 * path or an undecodable file shows an "error" toast and closes the screen. The "param" extra is
 * only logged.
 */
package com.eltator.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.eltator.R
import com.eltator.beauty.effectsdk.library.LogUtils
import com.eltator.ui.imageedit.secondop.beauty.BeautyFilter
import kotlin.concurrent.thread
import unnamed.FilterRenderer
import unnamed.OffscreenRenderer

class ImagePreviewActivity : AppCompatActivity() {

    private var mMediaPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        val intent = getIntent()
        LogUtils.e("param =" + intent.getStringExtra("param"))
        mMediaPath = intent.getStringExtra("media")
        if (mMediaPath == null) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // decodeFile returns null when the file is absent or can't be decoded, which the next
        // check handles.
        val bitmap = BitmapFactory.decodeFile(mMediaPath!!)
        if (bitmap == null) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<ImageView>(R.id.iv).setImageBitmap(bitmap)

        // Rendering runs off the main thread at the bitmap's own size. The result is posted back
        // with runOnUiThread because views may only be changed on the UI thread.
        thread {
            val offscreenRenderer =
                OffscreenRenderer(bitmap.width, bitmap.height)
            val beautyFilter = BeautyFilter(this)
            val renderer = FilterRenderer(beautyFilter, null)
            renderer.setImage(bitmap, false)
            offscreenRenderer.render(renderer)
            val outBitmap = offscreenRenderer.bitmap
            runOnUiThread { findViewById<ImageView>(R.id.iv2).setImageBitmap(outBitmap) }
        }

    }


}
