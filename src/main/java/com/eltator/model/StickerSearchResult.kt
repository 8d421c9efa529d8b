/*
 * Sticker search hits plus the server total; both fields are nullable.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName

data class StickerSearchResult(
    @SerializedName("resultList")
    var resultList: List<StickerSearchItem>?,
    @SerializedName("total")
    var total: Int?
)
