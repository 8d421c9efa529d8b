package com.eltator.newnet.model

/**
 * 修改偏好标签参数
 */
data class ModifyPeopleTagReq(
    /**
     * 偏好标签值
     */
    private val tagCode: PeopleTag
)
