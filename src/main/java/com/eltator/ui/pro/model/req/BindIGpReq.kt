package com.eltator.ui.pro.model.req

import com.telmetor.baseframework.model.BaseModel

/**
 * Bundles token, packageName, thirdProductId and thirdOrderId, each nullable and reassignable.
 */
data class BindIGpReq(  var token: String?,
    var packageName: String?,

    var thirdProductId: String?,
    var thirdOrderId: String?):BaseModel()
