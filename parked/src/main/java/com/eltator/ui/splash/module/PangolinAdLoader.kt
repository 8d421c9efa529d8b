/*
 * Requests one splash ad from TTAdSdk, with the image sized to the screen width and to the height
 * minus dip2px(145). The outcome goes to mListener. A loaded ad passes the ad itself, and an
 * error, timeout or empty load passes null. mListener must be assigned before loadAdModel, because
 * the callbacks read it only when they fire.
 */
package com.eltator.ui.splash.module

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.telmetor.baseframework.utils.Constant
import com.telmetor.baseframework.utils.SysUtil
import com.telmetor.baseframework.utils.Utils

class PangolinAdLoader(private val mActivity: Activity) {

    private var mTTAdNative: TTAdNative? = null
    /**
     * Nullable: while it is unset, load results are dropped silently.
     */
    var mListener: OnAdLoaderListener? = null

    private fun log(msg: String) {
    }

    fun loadAdModel() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity)

        val screenWidth = SysUtil.getScreenWidth(mActivity)
        val screenHeight = SysUtil.getScreenHeight(mActivity)

        // Constant.DEBUG picks which of the two code ids the slot requests.
        val pangolinAdId = if (Constant.DEBUG) "YOUR_PANGOLIN_DEBUG_CODE_ID" else "YOUR_PANGOLIN_CODE_ID"
        val adSlot = AdSlot.Builder()
                .setCodeId(pangolinAdId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(screenWidth, screenHeight - Utils.dip2px(145))
                .build()

        mTTAdNative?.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onSplashAdLoad(p0: TTSplashAd?) {
                mListener?.onAdLoad(p0)
                if (p0 == null) {
                    log("广告为空")
                    return
                } else {
                    log("广告获取成功 type: ${p0.interactionType}")
                }
            }

            override fun onError(code: Int, msg: String?) {
                log("广告获取失败，code: $code, msg: $msg")
                // Routes errors through the load callback, so the listener gets null exactly as
                // for an empty load.
                onSplashAdLoad(null)
            }

            override fun onTimeout() {
                log("广告获取超时")
                mListener?.onAdLoad(null)
            }
        }, 3000)
    }

    interface OnAdLoaderListener {
        fun onAdLoad(ad: TTSplashAd?)
    }

}
