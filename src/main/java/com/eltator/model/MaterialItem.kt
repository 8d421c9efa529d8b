/*
 * Gson-mapped description of one material image: dimensions, size, identifier and URL.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName

/**
 * Only averageHue is declared nullable; the other fields are typed as required.
 */
data class MaterialItem(
        @SerializedName("averageHue") var averageHue: String?,
        @SerializedName("width") var width: Int,
        @SerializedName("height") var height: Int,
        @SerializedName("materialId") var materialId: String,
        @SerializedName("size") var size: Int,
        @SerializedName("url") var url: String
) {
}
