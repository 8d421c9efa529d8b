/*
 * Profile edit body made of five nullable strings, each starting null.
 */
package com.eltator.newnet.model

/**
 * 修改用户资料参数, 未设置的字段不修改
 */
class ModifyUserReq {
    var avatar: String? = null
    var nickname: String? = null
    var signature: String? = null
    var birthday: String? = null
    var sex: String? = null
}
