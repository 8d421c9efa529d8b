/*
 * The body that resetPassword posts; all four fields are nullable Strings that start as null.
 */
package com.eltator.newnet.model

/**
 * 忘记密码或修改密码参数
 */
class ResetPasswordReq {
    var accountType: String? = null
    var account: String? = null
    var verifyCode: String? = null
    var password: String? = null
}
