/*
 * QQ credentials as three nullable strings, each filled through its setter.
 */
package com.eltator.newnet.model

/**
 * QQ登录/绑定参数
 */
class LoginByQQReq {
    var openkey: String? = null
    var openid: String? = null
    var pf: String? = null
}
