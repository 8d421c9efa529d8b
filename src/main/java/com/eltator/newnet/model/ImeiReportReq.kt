package com.eltator.newnet.model

/**
 * 设备IMEI上报参数
 */
data class ImeiReportReq(
    /**
     * 各卡槽的IMEI
     */
    val imeis: List<String>
)
