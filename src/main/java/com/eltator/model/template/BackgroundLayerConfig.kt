/*
 * Layer config holding the background pretreatments from JSON "pretreatment", which may be null.
 */
package com.eltator.model.template

import com.google.gson.annotations.SerializedName

data class BackgroundLayerConfig(
    @SerializedName("pretreatment")
    var pretreatment: List<Pretreatment>?) :
    LayerConfig() {
}
