package com.eltator.newnet.model

/**
 * 一键登录参数
 */
data class LoginByMobileOneClickReq(
    /**
     * 运营商一键登录token
     */
    val token: String
)
