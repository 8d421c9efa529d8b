package com.eltator.newnet.model

/**
 * 上传邀请人参数
 */
data class InviteReq(val uid: String)
