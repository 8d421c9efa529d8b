/*
 * Runs a keyword search for materials page by page and reports each page to a
 * SearchPageObserverInterface. Calling load with a key stores that key, resets paging and
 * increments searchGeneration; calling it without a key fetches the next page of the current
 * search. Each request keeps the generation it started under. If a newer search has begun, its
 * callbacks return early, so stale results never reach the observer or change pageNum.
 */
package com.eltator.ui.imageedit.secondop.view

import com.eltator.model.MaterialModel
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxLive
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriber
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus
import androidx.lifecycle.LifecycleOwner

class MaterialSearchLoaderWrapper @JvmOverloads constructor(
    private val lifecycleOwner: LifecycleOwner? = null
) {
    private var pageNum = 1
    /**
     * Incremented for each new key. If a search for a is followed by one for b, the late reply to
     * a is dropped because its captured 1 no longer equals 2.
     */
    private var searchGeneration = 0
    private val pageSize = 30
    private var lastSearchKey: String = ""

    private fun fetchTemplate(changeBgObserver: SearchPageObserverInterface) {
        val generation = searchGeneration
        var observable = RetrofitInstance.getInstance().baseService.searchMaterial(lastSearchKey, pageNum, pageSize)
            .compose(RxUtil.applyScheduler())
        lifecycleOwner?.let {
            observable = observable.compose(RxLive.bindLifeCycle(it))
        }
        observable.subscribe(object : VersaSubscriber<MaterialModel>() {
            override fun onFailure(message: String?, detail: String?, throwable: Throwable?) {
                if (generation != searchGeneration) return
                // True marks a failure on the first page; pageNum stays unchanged, so the next
                // load retries the same page.
                changeBgObserver.onError(message ?: "error", pageNum == 1)
            }

            override fun onSuccess(model: MaterialModel?) {
                if (generation != searchGeneration) return
                val list = model?.result?.resultList
                if (list.isNullOrEmpty()) {
                    changeBgObserver.onSuccess(emptyList(), SearchPageStatus.EMPTY)
                } else if (pageNum >= model!!.result?.total!!) {
                    changeBgObserver.onSuccess(list, SearchPageStatus.END)
                } else {
                    changeBgObserver.onSuccess(list, SearchPageStatus.TBC)
                }
                pageNum++
            }
        })
    }

    fun getPageSize() = pageSize

    fun load(changeBgObserver: SearchPageObserverInterface, lastSearchKey: String? = null) {
        if (lastSearchKey != null) {
            this.lastSearchKey = lastSearchKey
            this.pageNum = 1
            this.searchGeneration++
        }
        fetchTemplate(changeBgObserver)
    }
}
