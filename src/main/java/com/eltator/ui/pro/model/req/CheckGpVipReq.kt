package com.eltator.ui.pro.model.req

import com.telmetor.baseframework.model.BaseModel

/**
 * All three nullable fields lack defaults, so each must be passed, even as null.
 */
data class CheckGpVipReq(var receiptData: String?,

                         var thirdProductId: String?,

                         var packageName: String?
):BaseModel()
