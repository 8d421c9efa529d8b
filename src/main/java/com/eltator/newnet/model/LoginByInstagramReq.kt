package com.eltator.newnet.model

/**
 * Instagram登录/绑定参数
 */
data class LoginByInstagramReq(val accessToken: String)
