/*
 * The body that BaseService.publishWork posts; each field is a nullable String that starts as
 * null.
 */
package com.eltator.newnet.model

/**
 * 作品公开/私密及描述修改参数
 */
class PublishWorkReq {
    var status: String? = null
    var worksDesc: String? = null
    var location: String? = null
    var activityIds: String? = null
    var textExtra: String? = null
}
