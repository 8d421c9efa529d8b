/*
 * Fixed set of preference tag values held by ModifyPeopleTagReq.
 */
package com.eltator.newnet.model

// 枚举类型
enum class PeopleTag {
    birth00s,
    birth90s,
    birth80s,
    birth_other,
    birth_none,
    birth_skip
}
