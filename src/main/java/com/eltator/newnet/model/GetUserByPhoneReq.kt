package com.eltator.newnet.model

/**
 * 查询账号是否已注册参数
 */
class GetUserByPhoneReq {
    /**
     * 账号类型: "3" 手机, "5" 邮箱
     */
    var accountType: String? = null
    var account: String? = null
    /**
     * 国际区号
     */
    var source: String? = null
}
