/*
 * Pretreatment config with an optional blur type from JSON "type".
 */
package com.eltator.model.template

import com.google.gson.annotations.SerializedName

data class BlurConfig(
    @SerializedName("type")
    val type: String? = null) :
    TemplatePretreatmentConfig
