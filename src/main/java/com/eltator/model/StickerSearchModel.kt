/*
 * Gson response body whose "result" holds the sticker hits and total; may be null.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel

data class StickerSearchModel(
    @SerializedName("result")
    var result: StickerSearchResult?
): BaseModel()
