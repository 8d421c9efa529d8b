/*
 * Request body for a verification code; every field starts null until assigned.
 */
package com.eltator.newnet.model

/**
 * 请求验证码参数
 */
class GetCaptchaReq {
    var phone: String? = null
    /**
     * 验证码用途
     */
    var type: String? = null
    var isoCode: String? = null
}
