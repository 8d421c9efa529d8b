package com.eltator.model.template

import com.google.gson.annotations.SerializedName

/**
 * A template's config; stored in the template's row, its layers as one text column.
 */
class TemplateListItemConfig(
    @SerializedName("templateType")
    var templateType: Int? = null,

    @SerializedName("isMusic")
    var isMusic: Int? = null,

    @SerializedName("layerConfig")
    var layerConfig: List<LayerConfig>? = null,

    @SerializedName("selectFirst")
    var selectFirst: Int? = null
)
