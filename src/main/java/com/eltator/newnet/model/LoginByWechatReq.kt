package com.eltator.newnet.model

/**
 * 微信登录/绑定参数
 */
data class LoginByWechatReq(
    /**
     * 微信授权code
     */
    val code: String
)
