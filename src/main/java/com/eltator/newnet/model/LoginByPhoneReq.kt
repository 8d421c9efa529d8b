/*
 * Login body holding phone or email with a code or password.
 */
package com.eltator.newnet.model

/**
 * 手机号或邮箱的密码/验证码登录参数, 也用于注册
 */
class LoginByPhoneReq {
    var mobileNo: String? = null
    var email: String? = null
    var verifyCode: String? = null
    var password: String? = null
}
