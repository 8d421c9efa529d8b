/*
 * Request body for a phone binding; every field starts null until set.
 */
package com.eltator.newnet.model

/**
 * 绑定/修改手机号参数
 */
class BindPhoneReq {
    var mobileNo: String? = null
    var verifyCode: String? = null
    var password: String? = null
}
