/*
 * Comment body of five nullable strings, each starting null until the caller assigns it.
 */
package com.eltator.newnet.model

/**
 * 发表评论参数
 */
class PostCommentReq {
    /**
     * 回复的评论id
     */
    var relatedId: String? = null
    var worksId: String? = null
    var type: String? = null
    var content: String? = null
    var textExtra: String? = null
}
