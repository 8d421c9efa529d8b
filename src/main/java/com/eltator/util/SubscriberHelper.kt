package com.eltator.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.eltator.pay.manager.ProManager
import com.eltator.ui.imageedit.cache.ProSource

/**
 * Whether this install has Pro (a subscriber), for the features Pro opens, and the way to the Pro
 * page from the places that offer it.
 */
object SubscriberHelper {

    @JvmStatic
    fun isSubscriber(): Boolean = ProManager.getInstance().isVip

    /**
     * Opens the Pro page (ui.pro.ProActivity, named here so that this helper, which the start
     * work uses, does not need the page's classes). from tells the page's statistics where the
     * user came from, source which edit needs Pro.
     */
    @JvmOverloads
    fun startSubscriberPage(context: Context?, from: String, source: String = ProSource.getDefault()) {
        context ?: return
        val intent = Intent().setClassName(context, "com.eltator.ui.pro.ProActivity")
            .putExtra("userComeFrom", from)
            .putExtra("proSource", source)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
