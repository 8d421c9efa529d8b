/*
 * Carries one payment's order, app, prepay, nonce and signing fields together.
 */
package com.eltator.ui.pro.model

import com.telmetor.baseframework.model.BaseModel

/**
 * Every field except timestamp accepts null, so timestamp must always be given.
 */
data class WxPayModelResult(
    var transactionId: String?,

    var orderId: String?,

    var appId: String?,

    var prepayId: String?,

    var nonceStr: String?,

    var sign: String?,

    var packageName: String?,

    var timestamp: String
) : BaseModel()
