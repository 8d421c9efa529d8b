package com.eltator.ui.pro.model.req

import com.telmetor.baseframework.model.BaseModel

/**
 * Holds orderId, receiptData and two transaction ids, all nullable and without defaults.
 */
data class CheckReq(     var orderId: String?,

       var receiptData: String?,

       var thirdTransactionId: String?,

       var transactionId: String?
):BaseModel()
