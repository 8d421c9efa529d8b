package com.eltator.newnet.model

/**
 * 删除模版参数
 */
data class TemplateDeleteReq(
    /**
     * 模板code
     */
    val templateCode: String
)
