package com.eltator.model.template

import com.google.gson.annotations.SerializedName

/**
 * A template layer that adds a sticker; realUrl is the picture to download.
 */
open class StickerLayerConfig : LayerConfig() {
    @SerializedName("url")
    var url: String? = null

    open fun getRealUrl(): String? = url
}
