/*
 * Registers an already-produced video file with the album by its absolute path, on the calling
 * thread.
 */
package com.eltator.ui.imageedit.secondop.shortsave

import android.content.Context
import com.eltator.album.AlbumScanner
import java.io.File

class VideoAlbumSaver(private val context: Context) : AlbumSaver<File> {
  override fun saveToAlbum(item: File) {
    AlbumScanner.saveStylizedVideo(context, item.absolutePath, false, null)
  }
}
