package com.eltator.model.template

import com.google.gson.annotations.SerializedName

/**
 * One step done to a template's background: the kind in config, its strength in value.
 */
class Pretreatment(
        @SerializedName("value") var value: Float? = null,
        @SerializedName("config") var config: TemplatePretreatmentConfig? = null)
