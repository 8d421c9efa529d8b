/*
 * Loads recommended materials page by page from baseService.getRecommendMaterial and reports each
 * page to a SearchPageObserverInterface. load can reset paging, then fetchTemplate sends the
 * request, composed with RxLive.bindLifeCycle when a lifecycle owner is given. pageNum advances
 * only after a successful response, so after a failure the next load requests the same page again.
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

class MaterialRecommendLoaderWrapper @JvmOverloads constructor(
    private val lifecycleOwner: LifecycleOwner? = null
) {
    /**
     * The 1-based page the next request asks for; load(reset = true) sets it back to 1.
     */
    private var pageNum = 1
    private val pageSize = 30

    private fun fetchTemplate(changeBgObserver: SearchPageObserverInterface) {
        var observable = RetrofitInstance.getInstance().baseService.getRecommendMaterial(pageNum, pageSize)
            .compose(RxUtil.applyScheduler())
        lifecycleOwner?.let {
            observable = observable.compose(RxLive.bindLifeCycle(it))
        }
        observable.subscribe(object : VersaSubscriber<MaterialModel>() {
            override fun onFailure(message: String?, detail: String?, throwable: Throwable?) {
                // The second argument is true only when the failed request was for the first page.
                changeBgObserver.onError(message ?: "error", pageNum == 1)
            }

            override fun onSuccess(model: MaterialModel?) {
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

    fun load(changeBgObserver: SearchPageObserverInterface, reset: Boolean = false) {
        if (reset) {
            pageNum = 1
        }
        fetchTemplate(changeBgObserver)
    }
}
