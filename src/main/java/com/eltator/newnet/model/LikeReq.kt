package com.eltator.newnet.model

/**
 * 点赞作品参数
 */
data class LikeReq(val worksId: String)
