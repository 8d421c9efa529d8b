package com.eltator.newnet.model

/**
 * 批量收藏参数
 */
data class CollectBatchReq(
    //string	收藏内容
    val content: String
)
