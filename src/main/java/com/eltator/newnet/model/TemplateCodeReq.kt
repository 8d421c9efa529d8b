package com.eltator.newnet.model

/**
 * 未登录用户使用模板的上报参数
 */
data class TemplateCodeReq(val templateCode: String?)
