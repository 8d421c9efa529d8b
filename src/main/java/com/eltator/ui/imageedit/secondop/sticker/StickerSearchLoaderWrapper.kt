/*
 * Loads sticker search results page by page into a SearchPageObserverInterface. A load with a key
 * starts a new search at page 1, and a load with null asks for the next page of the last key. A
 * generation count drops the answers of searches that were replaced before they came back.
 */
package com.eltator.ui.imageedit.secondop.sticker

import com.eltator.model.StickerSearchModel
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriber
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus

/**
 * Pages sticker search results for one key, 30 per page; the key is kept so later loads fetch
 * further pages of the same search.
 */
class StickerSearchLoaderWrapper {
    private var pageNum = 1
    private val pageSize = 30
    private var lastSearchKey: String = ""
    /**
     * Raised by each new key; each request keeps the value it saw when it started.
     */
    private var searchGeneration = 0

    /** A non-null key restarts at page 1; null continues the stored search. */
    fun load(observer: SearchPageObserverInterface, searchKey: String?) {
        if (searchKey != null) {
            lastSearchKey = searchKey
            pageNum = 1
            searchGeneration++
        }
        val generation = searchGeneration
        RetrofitInstance.getInstance().baseService.searchSticker(lastSearchKey, pageNum, pageSize)
            .compose(RxUtil.applyScheduler())
            .subscribe(object : VersaSubscriber<StickerSearchModel>() {
                override fun onFailure(message: String?, detail: String?, throwable: Throwable?) {
                    if (generation != searchGeneration) return
                    // The second argument is true when the failed page was the first one. pageNum
                    // is not advanced here, so a later load with null asks for the same page
                    // again.
                    observer.onError(message ?: "error", pageNum == 1)
                }

                override fun onSuccess(model: StickerSearchModel?) {
                    if (generation != searchGeneration) return
                    val list = model?.result?.resultList
                    val total = model?.result?.total ?: 0
                    if (list.isNullOrEmpty()) {
                        observer.onSuccess(emptyList<Any>(), SearchPageStatus.EMPTY)
                    } else if (pageNum >= total) {
                        observer.onSuccess(list, SearchPageStatus.END)
                    } else {
                        observer.onSuccess(list, SearchPageStatus.TBC)
                    }
                    // Raised after every answered page, empty ones too.
                    pageNum++
                }
            })
    }
}
