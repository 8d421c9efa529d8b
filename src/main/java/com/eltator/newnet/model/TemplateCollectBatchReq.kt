package com.eltator.newnet.model

/**
 * 批量收藏参数
 */
data class TemplateCollectBatchReq(
    /**
     * string	收藏内容
     */
    val content: String,
    /**
     * string	收藏列表的页面类型
     */
    val funcPageType: String
)
