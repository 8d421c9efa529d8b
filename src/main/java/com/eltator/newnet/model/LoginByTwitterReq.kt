/*
 * Twitter credentials as three nullable strings, each filled through its setter.
 */
package com.eltator.newnet.model

/**
 * Twitter登录/绑定参数
 */
class LoginByTwitterReq {
    var authToken: String? = null
    var userId: String? = null
    var tokenSecret: String? = null
}
