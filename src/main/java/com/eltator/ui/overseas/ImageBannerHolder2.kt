/*
 * Binds one feed item to a banner row. bind stores the feed and tab values, takes the first
 * entry's picture URL according to bannerType, and loads it into ivBanner with Glide, a rounded
 * transform and a placeholder color. The click listener set up in init reads those same stored
 * fields, so it reports and handles whichever item was last passed to bind. Glide requests are
 * tied to the lifecycle fragment, while the transform gets the application context.
 */
package com.eltator.ui.overseas

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telmetor.baseframework.GlideApp
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.eltator.R
import com.eltator.model.timeline.FeedDTO
import com.eltator.model.timeline.dynamictype.H5Banners
import com.eltator.model.timeline.dynamictype.TemplateBanners
import com.eltator.model.timeline.dynamictype.VipSubscriptionBanners
import com.eltator.statistics.StatisticMap
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.home.tabs.GlideRoundTransform
import com.eltator.ui.home.tabs.adapter.BannerHelper
import com.eltator.ui.pro.helper.ProHelper

class ImageBannerHolder2(parent: ViewGroup, var lifecycle: Fragment) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_banner_2, parent, false)) {
    private val mContext: Context = itemView.context.applicationContext
    val ivBanner: ImageView = itemView.findViewById(R.id.ivBanner)
    private val ivPro=itemView.findViewById<View>(R.id.ivPro)
    /**
     * Null until the first bind with a non-null feed; the click listener checks it before using
     * it.
     */
    private var mFeedDTO: FeedDTO? = null

    private var tabId: String? = null
    private var tabName: String? = null

    init {
        ivBanner.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                // Before any item is bound there is nothing to report, so only the auto-track call
                // runs.
                if (mFeedDTO == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // A missing banner gives empty strings for bannerId and bannerName, while tabName
                // and tabId go in as they are, possibly null.
                val map: MutableMap<String, Any> = StatisticMap.keyValue(
                        "bannerId", if (mFeedDTO!!.banner != null) mFeedDTO!!.banner!!.bannerId else "",
                        "bannerName", if (mFeedDTO!!.banner != null) mFeedDTO!!.banner!!.title else "",
                        "tabName", tabName,
                        "tabId", tabId
                )

                StatisticWrapper.report(itemView.context, "Explore_TabOperate_BtnClick", map)
                // The statistic is reported first, then BannerHelper handles the click using the
                // stored feed and the clicked view.
                BannerHelper.getInstance().handleBannerClick(itemView.context, mFeedDTO, view)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    fun bind(feedBean: FeedDTO?, tabId: String?, tabName: String?) {
        if (feedBean == null) return
        this.tabId = tabId
        this.tabName = tabName
        mFeedDTO = feedBean
        // This runs before the early returns, so ivPro is reset on every non-null bind; only the
        // template branch calls setPro again.
        ProHelper.reset(ivPro)

        if ("banner" != feedBean.feedType) {
            return
        }
        // A non-empty data list is required here, which is why the h5 branch can read index 0
        // without its own empty check.
        if (feedBean.banner == null || feedBean.banner!!.data == null || feedBean.banner!!.data!!.size <= 0) {
            return
        }
        var color = -0x333334
        var url: String? = null
        try {
            // The three h5 types share one list type, and any bannerType other than h5, template
            // or vipSubscription gives a null url. If a cast fails, the catch below leaves url
            // null and nothing is loaded.
            url = if (feedBean.banner!!.bannerType == "h5"
                    || feedBean.banner!!.bannerType == "h5_user"
                    || feedBean.banner!!.bannerType == "h5_works") {
                val bannerDTO = feedBean.banner!!.data as H5Banners
                val dto = bannerDTO[0]
                dto.pic
            } else if (feedBean.banner!!.bannerType == "template") {
                val bannerDTO = feedBean.banner!!.data as TemplateBanners
                if (!bannerDTO.isEmpty()) {
                    val dto = bannerDTO[0]
                    ProHelper.setPro(dto,ivPro)
                    dto.picUrl
                } else {
                    null
                }
            } else if (feedBean.banner!!.bannerType == "vipSubscription") {
                val bannerDTO = feedBean.banner!!.data as VipSubscriptionBanners
                if (!bannerDTO.isEmpty()) {
                    val dto = bannerDTO[0]
                    dto.picUrl
                } else {
                    null
                }
            } else {
                null
            }
            // This strips a 0x prefix and adds #, so 0xFF3366 becomes #FF3366. A string that
            // parseColor rejects throws, is caught and keeps the default color, while url, already
            // assigned, is kept.
            if (!TextUtils.isEmpty(feedBean.banner!!.placeHolderColor)) {
                color = Color.parseColor("#" + feedBean.banner!!.placeHolderColor!!.replace("0x", ""))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ivBanner.scaleType = ImageView.ScaleType.FIT_XY
        // A null url skips loading entirely. The same color drawable is used as both the
        // placeholder and the error image.
        if (url != null) {
            val colorDrawable = ColorDrawable(color)
            // GIF URLs differ only by DiskCacheStrategy.DATA, which caches the source data rather
            // than decoded results.
            if (url.endsWith(".gif")) {
                GlideApp.with(lifecycle)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(colorDrawable)
                        .error(colorDrawable)
                        .dontAnimate()
                        .transform(GlideRoundTransform(mContext, 5))
                        .into(ivBanner)
            } else {
                GlideApp.with(lifecycle)
                        .load(url)
                        .placeholder(colorDrawable)
                        .error(colorDrawable)
                        .dontAnimate()
                        .transform(GlideRoundTransform(mContext, 5))
                        .into(ivBanner)
            }
        }
    }
}
