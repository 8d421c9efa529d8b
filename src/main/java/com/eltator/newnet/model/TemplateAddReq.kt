package com.eltator.newnet.model

/**
 * 收藏模板参数
 */
data class TemplateAddReq(
    /**
     * 收藏来源
     */
    val collectFrom: String,
    /**
     * 收藏列表的页面类型
     */
    val funcPageType: String,
    /**
     * 模板code
     */
    val templateCode: String
)
