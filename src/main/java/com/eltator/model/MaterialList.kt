/*
 * Material items returned together with a separate total count field.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName

data class MaterialList(
        @SerializedName("resultList") var resultList: List<MaterialItem>?,
        @SerializedName("total") var total: Int) {
}
