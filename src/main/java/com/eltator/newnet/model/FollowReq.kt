package com.eltator.newnet.model

/**
 * 关注用户参数
 */
data class FollowReq(val userId: String)
