/*
 * Gson shape for hot words grouped under the numeric JSON keys one through four.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName

/**
 * Any category absent from the JSON stays null.
 */
data class HotWordResult(
        @SerializedName("1") var index: List<HotWordItem>?,
        @SerializedName("2") var template: List<HotWordItem>?,
        @SerializedName("3") var sticker: List<HotWordItem>?,
        @SerializedName("4") var material: List<HotWordItem>?) {
}
