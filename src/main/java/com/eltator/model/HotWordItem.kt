/*
 * Gson-mapped hot word entry pairing display text with its identifier.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName

data class HotWordItem(
        @SerializedName("word") var word:String,
        @SerializedName("wordId")var wordId:String) {
}
