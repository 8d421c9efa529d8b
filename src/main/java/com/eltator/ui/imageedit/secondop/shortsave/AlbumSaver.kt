/*
 * Contract for writing a finished item of type T into the device album.
 */
package com.eltator.ui.imageedit.secondop.shortsave

interface AlbumSaver<T> {
  fun saveToAlbum(item: T)
}
