package com.eltator.newnet.model

/**
 * 收藏滤镜参数
 */
data class FilterAddReq(
    /**
     * 收藏来源
     */
    val collectFrom: String,
    /**
     * 滤镜code
     */
    val filterCode: String,
    /**
     * 滤镜前缀
     */
    val prefix: String?
)
