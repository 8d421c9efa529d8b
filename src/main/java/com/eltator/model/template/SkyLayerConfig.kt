package com.eltator.model.template

import com.google.gson.annotations.SerializedName

/**
 * A template layer that puts a sky in: the sky picture, how it covers the photo and how visible
 * it is.
 */
class SkyLayerConfig : LayerConfig() {
    @SerializedName("config")
    var config: SkyConfig? = null

    class SkyConfig(
            @SerializedName("imageUrl") var imageUrl: String? = null,
            @SerializedName("coverType") var coverType: Int = 0,
            @SerializedName("visibility") var visibility: Int = 0)
}
