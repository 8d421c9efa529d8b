package com.eltator.ui.pro.model

/**
 * A Pro product as the server lists it: its own id, the store's id (thirdProductId, Google Play's
 * sku), the button text, prices in the currency given, the days it lasts and an optional badge
 * (badgeType 1: a picture of the given size).
 */
class ProductModel {
    var productId: String? = null
    var productName: String? = null
    var thirdProductId: String? = null
    var text: String? = null
    var price: String? = null
    var discountPrice: String? = null
    var currency: String? = null
    var expireDay: Int = 0
    var badgeType: Int = 0
    var badgeIconUrl: String? = null
    var badgeWidth: Int = 0
    var badgeHeight: Int = 0
}
