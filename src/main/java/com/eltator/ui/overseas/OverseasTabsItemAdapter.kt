/*
 * Fetches one feed tab's entries through Retrofit as soon as the adapter is built, and shows only
 * the banner entries. The request is bound to the given fragment's lifecycle. A successful reply
 * replaces datas and redraws the whole list. Each item gets a 100dp-wide image whose height
 * follows a ratio read from the first entry, then goes to ImageBannerHolder2 with the tab's id and
 * name.
 */
package com.eltator.ui.overseas

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.eltator.model.feed.TabModel
import com.eltator.model.feed.TabsModel
import com.eltator.model.timeline.FeedDTO
import com.eltator.model.timeline.dynamictype.H5Banners
import com.eltator.model.timeline.dynamictype.TemplateBanners
import com.eltator.model.timeline.dynamictype.VipSubscriptionBanners
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxLive
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriberAdapter
import com.eltator.util.ViewUtils

class OverseasTabsItemAdapter(context: Context, var tab: TabsModel.ResultBean, var lifecycle: Fragment) :
    RecyclerView.Adapter<ImageBannerHolder2>() {

    /**
     * Holds only entries whose feedType is "banner", and stays empty until the request succeeds,
     * so nothing shows before then.
     */
    var datas: MutableList<FeedDTO> = mutableListOf()


    init {
        val queryMap = HashMap<String, String>(3).apply {
            put("from", "1")
            put("action", "down")
        }
        // Runs on construction, so the adapter loads its own data; the stream is composed with
        // RxUtil's scheduler and bound to the fragment through RxLive.
        RetrofitInstance.getInstance().feedService.getSingleTab(tab.requestUri, queryMap).compose(RxUtil.applyScheduler())
            .compose(RxLive.bindLifeCycle(lifecycle)).subscribe(object : VersaSubscriberAdapter<TabModel>() {
                override fun onError(e: Throwable) {
                    super.onError(e)

                }

                override fun onEnd() {
                    super.onEnd()

                }

                override fun onSuccess(data: TabModel) {
                    super.onSuccess(data)
                    // Clearing first makes a repeated success replace entries instead of appending
                    // them; non-banner entries are discarded.
                    datas.clear()
                    data.result.forEach {
                        if ("banner" == it.feedType) {
                            datas.add(it)
                        }
                    }
                    notifyDataSetChanged()
                }
            })

    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ImageBannerHolder2, position: Int) {
        var bannerWidth = 100
        var bannerHeight = 100
        // Size is read from datas[0] for every position, so all items share the first banner's
        // ratio; an unknown type keeps 100x100, a square.
        if ("h5" == datas[0].banner.bannerType || "h5_user" == datas[0].banner.bannerType || "h5_works" == datas[0].banner.bannerType) {
            var data = datas[0].banner.data as? H5Banners
            bannerWidth = datas[0].banner.bannerWidth
            bannerHeight = datas[0].banner.bannerHeight
        } else if ("template" == datas[0].banner.bannerType) {
            var temp = datas[0].banner.data as? TemplateBanners
            if (!temp.isNullOrEmpty()) {
                // Template and VIP banners take the first image's dimensions; a null, empty or
                // other-typed list leaves the defaults.
                bannerWidth = temp[0].imageWidth
                bannerHeight = temp[0].imageHeight
            }

        } else if ("vipSubscription" == datas[0].banner.bannerType) {
            val data = datas[0].banner.data as? VipSubscriptionBanners
            if (!data.isNullOrEmpty()) {
                bannerWidth = data[0].imageWidth
                bannerHeight = data[0].imageHeight
            }
        }
        //图 100dp 宽* (height/with) 就是高
        var height = ViewUtils.dp2px(100f) * bannerHeight / bannerWidth
        var width = ViewUtils.dp2px(100f)
        val params = holder.ivBanner.layoutParams
        params.height = height.toInt()
        params.width = width.toInt()
        holder.ivBanner.layoutParams = params
        // Only the first item gets the 20dp leading inset; every item keeps 6dp after it as a gap.
        if (position == 0) {
            holder.itemView.setPadding(
                ViewUtils.dp2px(20f).toInt(),
                0,
                ViewUtils.dp2px(6f).toInt(),
                0
            )
        } else {
            holder.itemView.setPadding(0, 0, ViewUtils.dp2px(6f).toInt(), 0)
        }
        holder.bind(datas[position], tab.tabId, tab.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageBannerHolder2 {
        // The holder receives the same fragment that was passed to the adapter.
        return ImageBannerHolder2(parent, lifecycle)
    }
}
