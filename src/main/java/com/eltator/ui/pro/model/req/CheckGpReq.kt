/*
 * Holds the same four fields as CheckReq plus packageName, deviceId and uid.
 */
package com.eltator.ui.pro.model.req

import com.telmetor.baseframework.model.BaseModel

/**
 * The last three fields default to null, so four arguments are enough.
 */
data class CheckGpReq(var orderId: String?,

                      var receiptData: String?,

                      var thirdTransactionId: String?,

                      var transactionId: String?,

                      var packageName: String? = null,

                      var deviceId: String? = null,

                      var uid: String? = null
):BaseModel()
