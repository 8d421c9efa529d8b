/*
 * Decides whether a splash ad should run and, if so, shows it by adding an AdFragment to the
 * activity's splash container. The fragment's callbacks are forwarded to the caller's
 * OnAdFinishListener. Shared preferences hold the last shown advertiseId and the day it was shown.
 * This limits each ad to one showing per day, and the check also stores the new record.
 */
package com.eltator.ui.splash.module

import android.os.Bundle
import com.telmetor.baseframework.utils.SharedPrefUtil
import com.eltator.R
import com.eltator.base.activity.BaseActivity
import com.eltator.ui.splash.ad.AdFragment
import com.eltator.ui.splash.ad.bean.AdItem
import com.eltator.ui.splash.ad.bean.OnADListener
import java.text.SimpleDateFormat
import java.util.Date

class AdOpener(private val mActivity: BaseActivity) {

    companion object {
        private const val AD_PLAYED = "AD_PLAYED"
        private const val AD_PLAYED_DATE = "AD_PLAYED_DATE"
    }

    /**
     * Checks and records in one step. Each false result first stores this ad's id and today's
     * date, so calling it twice on one day returns true the second time. Example: stored "A" with
     * today's date gives true; stored "A" with an older date gets overwritten and gives false.
     */
    private fun hasAdItemPlayed(adItem: AdItem?): Boolean {
        if (adItem?.result != null) {
            try {
                val preference = SharedPrefUtil.getInstance(mActivity)
                val playedId = preference.getString(AD_PLAYED)
                val playedDate = preference.getString(AD_PLAYED_DATE)
                val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
                val advertiseId = adItem.result.advertiseId

                // 同一个广告ID在一天之内只播放一次
                if (playedId != null && playedId == advertiseId && currentDate == playedDate) {
                    return true
                } else {
                    preference.putString(AD_PLAYED, advertiseId)
                    preference.putString(AD_PLAYED_DATE, currentDate)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A preferences or date failure counts as already played, so no ad is shown.
                return true
            }
        }
        return false
    }

    fun open(adItem: AdItem?, listener: OnAdFinishListener?) {
        // When the activity is finishing, it returns without calling the listener at all.
        if (mActivity.isFinishing) return

        // Short-circuit order means the played record is only read and written for a non-null,
        // valid result.
        if (adItem?.result == null || !adItem.result.isValid || hasAdItemPlayed(adItem)) {
            // 没有广告、广告无效或今天已播放过
            listener?.onAdFinish(null)
            return
        }

        val adFragment = AdFragment()
        val bundle = Bundle()
        bundle.putSerializable("ADITEM", adItem.result)
        adFragment.arguments = bundle
        adFragment.setOnADListener(object : OnADListener {
            override fun onADFinish(result: String?) {
                listener?.onAdFinish(result)
            }

            override fun onADJump() {
                // A skip is reported the same way as having no ad: a null result.
                listener?.onAdFinish(null)
            }

            override fun onADShow() {
                listener?.onAdShow()
            }

            fun onAdClicked() {
                listener?.onAdClicked()
            }
        })

        // Allows the commit even after the activity's state has been saved, where a plain commit
        // would throw.
        mActivity.supportFragmentManager.beginTransaction()
            .add(R.id.splash_fragment_layout, adFragment)
            .commitAllowingStateLoss()

    }

    interface OnAdFinishListener {
        fun onAdFinish(result: String?)

        fun onAdShow()

        fun onAdClicked()
    }

}
