/*
 * The body that reportPushInfo posts; both plural-named fields hold a single String.
 */
package com.eltator.newnet.model

/**
 * 推送注册id上报参数
 */
class ReportPushInfoReq {
    var registrationIds: String? = null
    var types: String? = null
}
