/*
 * The body that BaseService.uploadWork posts, which is answered with a SaveWorkResultModel. Every
 * field, including flag-like ones such as status and bgChanged, is a nullable String that starts
 * as null and is set one at a time after construction.
 */
package com.eltator.newnet.model

/**
 * 上传作品参数
 */
class UploadWorkReq {
    var originPicture: String? = null
    var renderPicture: String? = null
    var worksDesc: String? = null
    var location: String? = null
    var styleId: String? = null
    var status: String? = null
    var originColor: String? = null
    var segment: String? = null
    var worksType: String? = null
    var renderSessionId: String? = null
    var worksSignature: String? = null
    var activityIds: String? = null
    var bgChanged: String? = null
    var textExtra: String? = null
    var templateCode: String? = null
}
