package com.eltator.newnet.model

/**
 * 推荐作品参数
 */
data class RecommendWorkReq(val worksId: String)
