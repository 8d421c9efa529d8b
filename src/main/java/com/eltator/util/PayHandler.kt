package com.eltator.util

import android.app.Activity
import android.content.Context
import com.eltator.pay.OnPayResultListener
import com.eltator.pay.pay.GpPay
import com.eltator.pay.pay.IPay
import com.eltator.ui.pro.model.ProductModel
import com.facebook.react.bridge.Promise

/**
 * Payments of the React Native Pro page, which sells through Google Play.
 */
class PayHandler {

    /**
     * Connects Google Play; the promise gets the products it sells (see GpPay.init). The payment
     * returned is the one startPay buys with.
     */
    fun initGoogleProducts(context: Context, promise: Promise): IPay<*, ProductModel> {
        val pay = GpPay(context as Activity)
        pay.init(promise)
        return pay
    }

    /**
     * Buys product. success gets true when the purchase is the signed-in account's, false when it
     * was paid signed out and waits for a login; fail gets why it failed.
     */
    fun startPay(context: Context, product: ProductModel, pay: IPay<*, ProductModel>?,
                 success: (Any?) -> Unit, fail: (Any?) -> Unit) {
        if (pay == null) {
            fail("Google Play is not ready")
            return
        }
        pay.pay(product, object : OnPayResultListener {
            override fun onPaySuccess() = success(true)

            override fun onPayFail() = fail("pay failed: ${product.productId}")

            override fun setButtonReLogin() = success(false)

            override fun resetButtonState() {}

            override fun banButton() {}
        })
    }
}
