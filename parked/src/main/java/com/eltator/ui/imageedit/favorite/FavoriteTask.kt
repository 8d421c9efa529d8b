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
import unnamed.nq1

/**
 * Favorite requests for filters and templates. Methods taking a VersaSubscriber hand it to the
 * request here; the others return the nq1 to the caller instead.
 */
class FavoriteTask {
    companion object {
        /**
         * Reads the holder on each access, so every caller gets the one FavoriteTask created when
         * FilterTaskHolder is first initialized.
         */
        @JvmStatic
        val instance get() = FilterTaskHolder.INSTANCE
    }

    object FilterTaskHolder {
        val INSTANCE = FavoriteTask()
    }

    fun addFilterCollect(req: FilterAddReq, versaSubscriber: VersaSubscriber<BaseModel>) {
        RetrofitInstance.getInstance().baseService.addFilterCollect(req).f(RxUtil.applyScheduler()).a(versaSubscriber)
    }

    /**
     * content is passed unchanged inside CollectBatchReq; this method does not build or check it.
     */
    fun addFilterCollectBatch(content: String): nq1<BaseModel> {
        return RetrofitInstance.getInstance().baseService.addFilterCollectBatch(CollectBatchReq(content)).f(RxUtil.applyScheduler())
    }

    fun addTemplateCollect(req: TemplateAddReq, versaSubscriber: VersaSubscriber<BaseModel>) {
        RetrofitInstance.getInstance().baseService.addTemplateCollect(req).f(RxUtil.applyScheduler()).a(versaSubscriber)
    }

    /**
     * Arguments go to TemplateAddReq in the order collectFrom, funcPageType, templateCode;
     * swapping the three strings still compiles.
     */
    fun addTemplateCollect(collectFrom: String, funcPageType: String, templateCode: String, versaSubscriber: VersaSubscriber<BaseModel>) {
        addTemplateCollect(TemplateAddReq(collectFrom, funcPageType, templateCode), versaSubscriber)
    }

    fun addTemplateCollectBatch(content: String, funcPageType: String): nq1<BaseModel> {
        return RetrofitInstance.getInstance().baseService.addTemplateCollectBatch(TemplateCollectBatchReq(content, funcPageType)).f(RxUtil.applyScheduler())
    }

    /**
     * Filter deletion is keyed by rid, while template deletion uses templateCode.
     */
    fun deleteFilterCollect(rid: String, versaSubscriber: VersaSubscriber<BaseModel>) {
        RetrofitInstance.getInstance().baseService.deleteFilterCollect(FilterDeleteReq(rid)).f(RxUtil.applyScheduler()).a(versaSubscriber)
    }

    fun deleteTemplateCollect(templateCode: String, versaSubscriber: VersaSubscriber<BaseModel>) {
        RetrofitInstance.getInstance().baseService.deleteTemplateCollect(TemplateDeleteReq(templateCode)).f(RxUtil.applyScheduler()).a(versaSubscriber)
    }

    fun getFilterCollect(): nq1<ResourcesModel> {
        return RetrofitInstance.getInstance().baseService.getFilterCollect().f(RxUtil.applyScheduler())
    }

    fun getFilterCollect(versaSubscriber: VersaSubscriber<ResourcesModel>) {
        RetrofitInstance.getInstance().baseService.getFilterCollect().f(RxUtil.applyScheduler()).a(versaSubscriber)
    }

    fun getTemplateCollect(type: String): nq1<TemplateItemModel> {
        return RetrofitInstance.getInstance().baseService.getTemplateCollect(type).f(RxUtil.applyScheduler())
    }

    fun getTemplateCollect(type: String, versaSubscriber: VersaSubscriber<TemplateItemModel>) {
        RetrofitInstance.getInstance().baseService.getTemplateCollect(type).f(RxUtil.applyScheduler()).a(versaSubscriber)
    }
}
