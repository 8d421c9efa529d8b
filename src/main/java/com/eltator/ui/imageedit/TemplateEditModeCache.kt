/*
 * Holds two character lists, segmentary characters and photos. Both are returned through getters
 * typed as read-only List.
 */
package com.eltator.ui.imageedit

import com.eltator.ui.imageedit.cache.ImageEditRecord

class TemplateEditModeCache {
  private val segmentaryCharacters = mutableListOf<ImageEditRecord.Character>()
  private val photos: MutableList<ImageEditRecord.Character> = mutableListOf()
  public fun getPhotos(): List<ImageEditRecord.Character> {
    return photos;
  };

  public fun getSegmentaryCharacters(): List<ImageEditRecord.Character> {
    return segmentaryCharacters;
  }
}
