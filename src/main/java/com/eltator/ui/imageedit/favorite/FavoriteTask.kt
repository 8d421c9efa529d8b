/*
 * Sends add, batch-add, delete and fetch requests for filter and template favorites through the
 * shared Retrofit base service, and runs every request through RxUtil.applyScheduler(). One shared
 * instance is reached through the companion's instance property, which reads INSTANCE from the
 * holder object. For the methods that return an Observable, nothing is sent until the caller
 * subscribes. The task keeps no state of its own, so calls can come in any order.
 */
package com.eltator.ui.imageedit.favorite

import com.telmetor.baseframework.model.BaseModel
import com.eltator.model.imageedit.ResourcesModel
import com.eltator.model.template.TemplateItemModel
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriber
import com.eltator.newnet.model.CollectBatchReq
import com.eltator.newnet.model.FilterAddReq
import com.eltator.newnet.model.FilterDeleteReq
import com.eltator.newnet.model.TemplateAddReq
import com.eltator.newnet.model.TemplateCollectBatchReq
import com.eltator.newnet.model.TemplateDeleteReq
import io.reactivex.Observable

/**
 * Favorite requests for filters and templates. Methods taking a VersaSubscriber hand it to the
 * request here; the others return the Observable to the caller instead.
 */
class FavoriteTask {
    companion object {
        @JvmStatic
        val instance get() = FilterTaskHolder.INSTANCE
    }

    object FilterTaskHolder {
        val INSTANCE = FavoriteTask()
    }

    fun addFilterCollect(req: FilterAddReq, versaSubscriber: VersaSubscriber<BaseModel>) {
        RetrofitInstance.getInstance().baseService.addFilterCollect(req).compose(RxUtil.applyScheduler()).subscribe(versaSubscriber)
    }

    /**
     * content goes into CollectBatchReq unchanged; FilterFavoriteManager.uploadAllUnreported
     * passes the JSON built by its transformItemToReq.
     */
    fun addFilterCollectBatch(content: String): Observable<BaseModel> {
        return RetrofitInstance.getInstance().baseService.addFilterCollectBatch(CollectBatchReq(content)).compose(RxUtil.applyScheduler())
    }

    fun addTemplateCollect(req: TemplateAddReq, versaSubscriber: VersaSubscriber<BaseModel>) {
        RetrofitInstance.getInstance().baseService.addTemplateCollect(req).compose(RxUtil.applyScheduler()).subscribe(versaSubscriber)
    }

    /**
     * Builds TemplateAddReq from the three strings in this order and hands it to the
     * single-request overload, so argument order must match that constructor.
     */
    fun addTemplateCollect(collectFrom: String, funcPageType: String, templateCode: String, versaSubscriber: VersaSubscriber<BaseModel>) {
        addTemplateCollect(TemplateAddReq(collectFrom, funcPageType, templateCode), versaSubscriber)
    }

    /**
     * Unlike the filter batch, the template batch also carries funcPageType next to the content
     * string.
     */
    fun addTemplateCollectBatch(content: String, funcPageType: String): Observable<BaseModel> {
        return RetrofitInstance.getInstance().baseService.addTemplateCollectBatch(TemplateCollectBatchReq(content, funcPageType)).compose(RxUtil.applyScheduler())
    }

    fun deleteFilterCollect(rid: String, versaSubscriber: VersaSubscriber<BaseModel>) {
        RetrofitInstance.getInstance().baseService.deleteFilterCollect(FilterDeleteReq(rid)).compose(RxUtil.applyScheduler()).subscribe(versaSubscriber)
    }

    fun deleteTemplateCollect(templateCode: String, versaSubscriber: VersaSubscriber<BaseModel>) {
        RetrofitInstance.getInstance().baseService.deleteTemplateCollect(TemplateDeleteReq(templateCode)).compose(RxUtil.applyScheduler()).subscribe(versaSubscriber)
    }

    fun getFilterCollect(): Observable<ResourcesModel> {
        return RetrofitInstance.getInstance().baseService.getFilterCollect().compose(RxUtil.applyScheduler())
    }

    /**
     * Sends the same request as the Observable overload above, but subscribes the given subscriber
     * at once.
     */
    fun getFilterCollect(versaSubscriber: VersaSubscriber<ResourcesModel>) {
        RetrofitInstance.getInstance().baseService.getFilterCollect().compose(RxUtil.applyScheduler()).subscribe(versaSubscriber)
    }

    fun getTemplateCollect(type: String): Observable<TemplateItemModel> {
        return RetrofitInstance.getInstance().baseService.getTemplateCollect(type).compose(RxUtil.applyScheduler())
    }

    fun getTemplateCollect(type: String, versaSubscriber: VersaSubscriber<TemplateItemModel>) {
        RetrofitInstance.getInstance().baseService.getTemplateCollect(type).compose(RxUtil.applyScheduler()).subscribe(versaSubscriber)
    }
}
