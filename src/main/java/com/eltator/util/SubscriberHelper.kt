package com.eltator.util

import com.eltator.pay.manager.ProManager

/**
 * Whether this install has Pro (a subscriber), for the features Pro opens.
 */
object SubscriberHelper {

    @JvmStatic
    fun isSubscriber(): Boolean = ProManager.getInstance().isVip
}
