package com.eltator.newnet.model

/**
 * 删除滤镜参数
 */
data class FilterDeleteReq(
    /**
     * string 滤镜code
     */
    val filterCode: String
)
