/*
 * The body that BaseService.renderImageFuture posts; each field starts as null.
 */
package com.eltator.newnet.model

/**
 * 服务端渲染参数
 */
class RenderImageReq {
    var imageUrl: String? = null
    var styleId: String? = null
    var renderType: String? = null
    var renderSessionId: String? = null
}
