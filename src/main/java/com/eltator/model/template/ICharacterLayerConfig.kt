package com.eltator.model.template

import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault

/**
 * A character layer's sticker positions: a default one, and others keyed by segmented body.
 */
interface ICharacterLayerConfig {
    val position: StickerPositionDefault?
    val otherPosition: Map<String, StickerPositionDefault>?
}
