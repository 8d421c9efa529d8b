package com.eltator.model.template

import com.google.gson.annotations.SerializedName

/**
 * A template layer that adds a word sticker: its picture and its words. Without either it cannot
 * be made.
 */
class WordStickerLayerConfig : StickerLayerConfig() {
    @SerializedName("text")
    var text: String? = null

    fun isOkForWordSticker(): Boolean = !getRealUrl().isNullOrEmpty() && !text.isNullOrEmpty()
}
