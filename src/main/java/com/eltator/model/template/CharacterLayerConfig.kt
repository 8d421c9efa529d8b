package com.eltator.model.template

import com.google.gson.annotations.SerializedName
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault

/**
 * A template layer that holds a character, with its sticker positions.
 */
class CharacterLayerConfig : LayerConfig(), ICharacterLayerConfig {
    @SerializedName("position")
    override var position: StickerPositionDefault? = null

    @SerializedName("otherPosition")
    override var otherPosition: Map<String, StickerPositionDefault>? = null
}
