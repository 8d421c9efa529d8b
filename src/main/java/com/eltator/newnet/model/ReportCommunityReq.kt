package com.eltator.newnet.model

/**
 * 举报参数
 */
class ReportCommunityReq {
    /**
     * 举报对象类型, 如 "works"
     */
    var type: String? = null
    var relatedId: String? = null
    var reason: String? = null
}
