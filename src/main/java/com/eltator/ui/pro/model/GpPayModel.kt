package com.eltator.ui.pro.model

import com.telmetor.baseframework.model.BaseModel

/**
 * A Google Play order the server opened; its id goes with the purchase when it is confirmed.
 */
class GpPayModel : BaseModel() {
    var result: Result? = null

    class Result {
        var orderId: String? = null
    }
}
