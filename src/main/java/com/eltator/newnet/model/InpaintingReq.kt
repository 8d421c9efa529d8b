package com.eltator.newnet.model

/**
 * 消除笔修图: the uploaded picture and the uploaded mask (white where it is to be filled)
 */
data class InpaintingReq(
    val imageUrl: String,
    val maskUrl: String
)
