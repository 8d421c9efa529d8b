package com.eltator.ui.pro.model.req

import com.telmetor.baseframework.model.BaseModel

/**
 * Pairs a uid with a binds string; both are nullable and reassignable.
 */
data class BindGpReq(var uid:String?,
                     var binds:String?):BaseModel()
