/*
 * Searches users by keyword page by page through baseService.searchUserNew and reports each page
 * to a SearchPageObserverInterface. Calling load with a key sets the search, resets paging and
 * increments searchGeneration; later loads without a key fetch the following pages. Callbacks
 * compare the generation captured when the request was made with the current one and drop replies
 * from searches that have been replaced.
 */
package com.eltator.ui.imageedit.secondop.view

import com.eltator.model.SearchUserResponseNew
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxLive
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriber
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus
import androidx.lifecycle.LifecycleOwner

class UserSearchLoaderWrapper @JvmOverloads constructor(
    private val lifecycleOwner: LifecycleOwner? = null
) {
    private var pageNum = 1
    private var searchGeneration = 0
    private val pageSize = 30
    /**
     * Set only by load with a key, so the first load must pass one; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lastSearchKey: String

    private fun fetchTemplate(changeBgObserver: SearchPageObserverInterface) {
        val generation = searchGeneration
        // Page size and page number are sent as strings, with the size first.
        var observable = RetrofitInstance.getInstance().baseService.searchUserNew(lastSearchKey, pageSize.toString(), pageNum.toString())
            .compose(RxUtil.applyScheduler())
        lifecycleOwner?.let {
            observable = observable.compose(RxLive.bindLifeCycle(it))
        }
        observable.subscribe(object : VersaSubscriber<SearchUserResponseNew>() {
            override fun onFailure(message: String?, detail: String?, throwable: Throwable?) {
                if (generation != searchGeneration) return
                changeBgObserver.onError(message ?: "error", pageNum == 1)
            }

            override fun onSuccess(surn: SearchUserResponseNew?) {
                if (generation != searchGeneration) return
                val list = surn?.result
                if (list.isNullOrEmpty()) {
                    changeBgObserver.onSuccess(emptyList(), SearchPageStatus.EMPTY)
                } else if (list.size != getPageSize()) {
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
