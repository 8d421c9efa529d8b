package com.eltator.ui.pro.model

import com.telmetor.baseframework.model.BaseModel

/**
 * An Alipay order the server opened: its own order id and the signed order string for the Alipay SDK.
 */
class AliPayModel : BaseModel() {
    var result: AliPayModelResult? = null
}

class AliPayModelResult {
    var orderId: String? = null
    var orderString: String? = null
}
