/*
 * Pretreatment config with an optional adjustment type from JSON "type".
 */
package com.eltator.model.template

import com.google.gson.annotations.SerializedName

data class AdjustConfig(
    @SerializedName("type")
    val type: String? = null) :
    TemplatePretreatmentConfig {
}
