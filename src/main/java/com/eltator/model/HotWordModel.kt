/*
 * Gson response wrapper whose result field carries the categorized hot words.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel

data class HotWordModel(
        @SerializedName("result") var result: HotWordResult?) : BaseModel()
