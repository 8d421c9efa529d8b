/*
 * Pages through the template search API for one search key and reports each page to a
 * SearchPageObserverInterface as EMPTY, TBC or END. Calling load with a key starts a new search at
 * page 1 and bumps searchGeneration. Calling load without a key fetches the next page of the
 * current search. Each request captures the generation it was sent under, so replies from an older
 * search are dropped in both callbacks.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import androidx.lifecycle.LifecycleOwner
import com.eltator.model.template.SearchTemplateModel
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxLive
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriber

class RecommendSearchLoaderWrapper(private val lifecycleOwner: LifecycleOwner? = null) {
    /**
     * This is lateinit, so the first load call must pass a key, or fetchTemplate fails when it
     * reads it.
     */
    private lateinit var lastSearchKey: String
    private var pageNum: Int = 1
    private var searchGeneration = 0
    val pageSize = 30

    private fun fetchTemplate(changeBgObserver: SearchPageObserverInterface, funcPageType: String) {
        var obs = RetrofitInstance.getInstance().baseService.searchTemplateNew(lastSearchKey, funcPageType, pageNum, pageSize)
                .compose(RxUtil.applyScheduler())
        lifecycleOwner?.apply {
            obs = obs.compose(RxLive.bindLifeCycle(lifecycleOwner))
        }

        val generation = searchGeneration
        obs.subscribe(object : VersaSubscriber<SearchTemplateModel?>() {
            override fun onSuccess(model: SearchTemplateModel?) {
                if (generation != searchGeneration) return
                val list = model?.result?.resultList
                if (list.isNullOrEmpty()) {
                    changeBgObserver.onSuccess(listOf(), SearchPageStatus.EMPTY)
                } else {
                    // total is compared with the page number. With total 3, pages 1 and 2 report
                    // TBC and page 3 reports END.
                    if (pageNum >= model?.result?.total!!) {
                        changeBgObserver.onSuccess(list, SearchPageStatus.END)
                    } else {
                        changeBgObserver.onSuccess(list, SearchPageStatus.TBC)
                    }
                }
                pageNum++
            }

            override fun onFailure(code: String?, message: String?, e: Throwable?) {
                if (generation != searchGeneration) return
                // firstPage is true only while no page of the current search has succeeded yet.
                changeBgObserver.onError(code ?: "error", pageNum == 1)
            }
        })
    }

    fun load(changeBgObserver: SearchPageObserverInterface, lastSearchKey: String? = null) {
        load(changeBgObserver, lastSearchKey, "")
    }

    fun load(changeBgObserver: SearchPageObserverInterface, lastSearchKey: String? = null, funcPageType: String) {
        lastSearchKey?.let {
            this.lastSearchKey = lastSearchKey
            pageNum = 1
            searchGeneration++
        }
        fetchTemplate(changeBgObserver, funcPageType)
    }
}
