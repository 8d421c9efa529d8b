/*
 * Weibo credentials as two nullable strings, each filled through its setter.
 */
package com.eltator.newnet.model

/**
 * 微博登录/绑定参数
 */
class LoginByWeiboReq {
    var accessToken: String? = null
    var weiboUid: String? = null
}
