/*
 * Loads one page of change-background search results per call to load, taking templates first and
 * materials once templates fall short of a page. Each page goes to a SearchPageObserverInterface
 * with a TBC, END or EMPTY status. A call with a search key resets both page counters and the
 * mode. A call without a key continues the current search. A generation counter is bumped on every
 * new key, so replies from an older search return early without touching counters or the observer.
 */
package com.eltator.ui.imageedit.secondop.view.bg

import com.eltator.model.MaterialModel
import com.eltator.model.template.SearchTemplateModel
import com.eltator.model.template.TemplateFuncPageEnum
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxLive
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriber
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus

import androidx.lifecycle.LifecycleOwner

// 模板
private const val REQUEST_TEMPLATE = 1
// 素材
private const val REQUEST_MATERIAL = 2

/**
 * Pages the change-background search: template results come first, and once templates run short,
 * material results follow them a full page at a time. Without a lifecycle owner, the template
 * request is not bound to a lifecycle.
 */
class ChangeBgSearchLoaderWrapper(private val lifeCycleOwner: LifecycleOwner?) {
    /**
     * Template page number. It only advances after a template page succeeds, so a failed page is
     * asked for again on the next load.
     */
    private var pageNum = 1
    /**
     * Serves both as the request size and as the threshold: a reply with fewer items than this
     * marks that source as used up.
     */
    val pageSize = 30
    /**
     * Set by the first load that carries a key; a keyless load before that throws
     * UninitializedPropertyAccessException when a fetch reads it.
     */
    private lateinit var lastSearchKey: String
    // 当前走模板还是走素材的搜索
    private var currentRequestType = REQUEST_TEMPLATE
    // 素材请求页码
    private var materialPageNum = 1
    /**
     * Each request captures this value when it is sent. For example, a search for "a" is sent at
     * 3, then a new key raises the counter to 4; the late reply for "a" sees 3 != 4 and is
     * dropped.
     */
    private var searchGeneration = 0

    /**
     * A null key keeps paging in the current mode; a non-null key restarts at template page 1 with
     * material page 1.
     */
    fun load(changeBgObserver: SearchPageObserverInterface, lastSearchKey: String? = null) {
        // 判断时候是重新加载
        if (lastSearchKey != null) {
            this.lastSearchKey = lastSearchKey
            pageNum = 1
            materialPageNum = 1
            currentRequestType = REQUEST_TEMPLATE
            searchGeneration++
        }

        if (currentRequestType == REQUEST_TEMPLATE) {
            // 模板搜索
            fetchTemplate(changeBgObserver)
        } else if (currentRequestType == REQUEST_MATERIAL) {
            // 素材搜索
            fetchMaterial(changeBgObserver, null)
        }
    }

    /**
     * 获取模板
     */
    private fun fetchTemplate(changeBgObserver: SearchPageObserverInterface) {
        val generation = searchGeneration
        RetrofitInstance.getInstance().baseService
                .searchTemplateNew(lastSearchKey, TemplateFuncPageEnum.CHANGEBG.str, pageNum, pageSize)
                .compose(RxUtil.applyScheduler())
                .let { observable ->
                    lifeCycleOwner?.let {
                        observable.compose(RxLive.bindLifeCycle(it))
                    } ?: observable
                }
                .subscribe(object : VersaSubscriber<SearchTemplateModel>() {
                    override fun onSuccess(model: SearchTemplateModel?) {
                        if (generation != searchGeneration) return
                        pageNum++
                        val resultList = model?.result?.resultList
                        // A null model, a null result or an empty list all take the no-templates
                        // branch.
                        if (!resultList.isNullOrEmpty()) {
                            // 有模板
                            if (resultList.size < pageSize) {
                                // 需要拼接素材
                                currentRequestType = REQUEST_MATERIAL
                                // A short template page means templates are used up. The copy lets
                                // materials be appended: 12 templates are followed by a full page of
                                // 30 materials, so later material pages continue where it ends.
                                fetchMaterial(changeBgObserver, ArrayList<Any>(resultList))
                            } else {
                                // A full page of templates keeps the mode on templates, so the
                                // next load asks for the already advanced pageNum.
                                changeBgObserver.onSuccess(resultList, SearchPageStatus.TBC)
                            }
                        } else {
                            // 没有模板
                            currentRequestType = REQUEST_MATERIAL
                            // An empty list rather than null marks the call as joined to the
                            // template step, which lets the material step report EMPTY when
                            // materials are missing too.
                            fetchMaterial(changeBgObserver, arrayListOf())
                        }
                    }

                    override fun onFailure(message: String?, extra: String?, throwable: Throwable?) {
                        if (generation != searchGeneration) return
                        // Passes true only when the very first template page failed, since pageNum
                        // has not moved past 1.
                        changeBgObserver.onError(message
                                ?: "error", pageNum == 1)
                    }
                })
    }

    /**
     * 获取素材
     * @param templateResidual 拼接剩余数量的模板
     */
    private fun fetchMaterial(changeBgObserver: SearchPageObserverInterface, templateResidual: MutableList<Any>? = null) {
        // A non-null list, even an empty one, means the call comes from the template step; null
        // means an ordinary later material page.
        val isJointTemplate = templateResidual != null
        // The template list is extended in place, and templates plus materials are sent together
        // as one page.
        val totalResult = templateResidual ?: arrayListOf()
        val generation = searchGeneration
        RetrofitInstance.getInstance()
                .baseService
                .searchMaterial(lastSearchKey, materialPageNum, pageSize)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(lifeCycleOwner))
                .subscribe(object : VersaSubscriber<MaterialModel>() {
                    override fun onSuccess(model: MaterialModel?) {
                        if (generation != searchGeneration) return
                        // Advances only on success, so a failed material page is requested again
                        // by the next load.
                        materialPageNum++
                        val resultList = model?.result?.resultList
                        if (!resultList.isNullOrEmpty()) {
                            // 有素材
                            totalResult.addAll(resultList)
                            // A material page shorter than pageSize means nothing is left to load.
                            if (resultList.size < pageSize) {
                                changeBgObserver.onSuccess(totalResult, SearchPageStatus.END)
                            } else {
                                changeBgObserver.onSuccess(totalResult, SearchPageStatus.TBC)
                            }
                        } else {
                            // 没有素材
                            if(isJointTemplate && totalResult.isEmpty()) {
                                // 模板和素材都为空
                                changeBgObserver.onSuccess(totalResult, SearchPageStatus.EMPTY)
                            } else {
                                // Reached by a plain material page with no items, or by a joined
                                // call whose templates were non-empty; no further page is offered
                                // either way.
                                changeBgObserver.onSuccess(totalResult, SearchPageStatus.END)
                            }
                        }
                    }

                    override fun onFailure(message: String?, extra: String?, throwable: Throwable?) {
                        if (generation != searchGeneration) return
                        // After a template step, a material failure still delivers the fetched
                        // templates: EMPTY when there were none, TBC otherwise. The mode is now
                        // material and materialPageNum is unchanged, so the next load retries the
                        // same material page.
                        if (isJointTemplate) {
                            if(templateResidual!!.isEmpty()) {
                                changeBgObserver.onSuccess(totalResult, SearchPageStatus.EMPTY)
                            } else {
                                changeBgObserver.onSuccess(totalResult, SearchPageStatus.TBC)
                            }
                        } else {
                            // A plain material page failure goes to onError with false, because
                            // earlier pages were already delivered.
                            changeBgObserver.onError(message
                                    ?: "error", false)
                        }
                    }
                })
    }
}
