package com.eltator.ui.pro.model

import com.telmetor.baseframework.model.BaseModel

/**
 * The products on sale, in the server's order.
 */
class ProductListModel : BaseModel() {
    var result: MutableList<ProductModel>? = null
}
