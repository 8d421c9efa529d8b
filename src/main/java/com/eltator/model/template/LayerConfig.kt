package com.eltator.model.template

import com.google.gson.annotations.SerializedName

/**
 * One layer of a template's config; the layer kinds extend it.
 */
open class LayerConfig {
    @SerializedName("category")
    var category: Int? = null
}
