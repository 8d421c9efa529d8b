package com.eltator.ui.pro.model

import com.telmetor.baseframework.model.BaseModel

/**
 * A WeChat Pay order the server opened, signed for the WeChat SDK.
 */
class WxPayModel : BaseModel() {
    var result: WxPayModelResult? = null
}
