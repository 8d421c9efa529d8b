package com.eltator.newnet.model

/**
 * 去水印次数的使用或增加参数
 */
data class UseWatermarkReq(
    /**
     * 资源类型, 如 "share"
     */
    val type: String
)
