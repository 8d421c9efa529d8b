package com.eltator.newnet.model

/**
 * Facebook登录/绑定参数
 */
data class LoginByFaceBookReq(val accessToken: String)
