package com.eltator.newnet.model

/**
 * 识别图片中的人物与天空: the request's id and the address of the uploaded picture
 */
data class ImageMaskReq(
    val requestId: String,
    val url: String
)
