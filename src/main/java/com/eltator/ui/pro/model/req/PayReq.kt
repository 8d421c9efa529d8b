/*
 * Carries a payment request's uid, productId and channel, which Gson serializes under JSON keys of
 * the same names.
 */
package com.eltator.ui.pro.model.req

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel

data class PayReq(
        @SerializedName("uid")
        var uid: String?,
        @SerializedName("productId")
        var productId: String?,
        @SerializedName("channel")
        var channel: String?
) : BaseModel()
