/*
 * Keeps favorite templates in a local table through TemplateDao and mirrors them to a server
 * collection through FavoriteTask. Rows are grouped by uid: "" holds favorites saved while logged
 * out, and uidOrEmpty holds the current owner's favorites. favoriteState 1 marks a row the server
 * has accepted, and 0 marks one still waiting to be uploaded. Read methods join the "" rows with
 * the logged-in user's rows. Network add and delete results are handed to the caller's Callback on
 * the UI thread.
 */
package com.eltator.ui.imageedit.favorite

import android.content.Context

import com.google.gson.JsonObject
import com.telmetor.baseframework.model.BaseModel
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.R
import com.eltator.backup.VersaDatabase
import com.eltator.backup.dao.TemplateDao
import com.eltator.model.template.GsonInstance
import com.eltator.model.template.TemplateListItem
import com.eltator.newnet.VersaSubscriber
import com.eltator.newnet.model.TemplateAddReq
import com.eltator.ui.mine.LoginState

import java.util.Date

import io.reactivex.Observable

class TemplateFavoriteManager : BaseUserFavoriteManager<TemplateListItem>() {

    private val dao: TemplateDao = VersaDatabase.getInstance().templateDao()

    companion object {
        @JvmStatic
        val instance: TemplateFavoriteManager
            get() = TemplateFavoriteManagerHolder.INSTANCE
    }

    /**
     * A Kotlin object is created on first access, so the one manager instance is built lazily and
     * shared through instance.
     */
    object TemplateFavoriteManagerHolder {
        val INSTANCE = TemplateFavoriteManager()
    }

    override fun getListByUid(): List<TemplateListItem> {
        // 获取所有已收藏的数据
        val all = ArrayList<TemplateListItem>()
        // The "" rows come first, then the user's rows. Each query is sorted by time descending,
        // but the joined list is not sorted as a whole.
        all.addAll(dao.findFavoriteByUidByTimeDesc(""))
        if (LoginState.isLogin(context)) {
            all.addAll(dao.findFavoriteByUidByTimeDesc(uidOrEmpty))
        }
        return all
    }

    override fun getFavoriteCount(context: Context): Int {
        val localCount = dao.getFavoriteCountByUid("")
        return if (LoginState.isLogin(context)) {
            // Adds the anonymous and account counts, so 3 "" rows and 5 user rows give 8.
            localCount + dao.getFavoriteCountByUid(LoginState.getUid(context))
        } else {
            localCount
        }
    }

    override fun getFavSuccessTips(context: Context): String {
        return context.getString(R.string.save_template_success)
    }

    override fun getFavFullTips(context: Context): String {
        // Puts MAX_STORE_COUNT into the format string, so a limit of 100 shows "100" in the
        // message.
        return String.format(context.getString(R.string.save_template_failue), MAX_STORE_COUNT.toString())
    }

    override fun getFavAlreadyTips(context: Context): String {
        return context.getString(R.string.already_has_template)
    }

    override fun addToLocal(item: TemplateListItem) {
        // Stamps the current owner, time and liked flag, and leaves favoriteState as the item
        // already has it.
        item.uid = uidOrEmpty
        item.mineTime = Date()
        item.isLike = true
        dao.insert(item)
    }

    override fun addToNetwork(item: TemplateListItem, callback: Callback?) {
        val req = TemplateAddReq("1", "RECOMMEND", item.templateCode)
        FavoriteTask.instance.addTemplateCollect(req, object : VersaSubscriber<BaseModel>() {
            override fun onSuccess(model: BaseModel?) {
                // The reported mark is set only on success. After a failure the row keeps its
                // state and can later appear in getUnreportedList.
                instance.setReported(item)
                // Callbacks are posted to the UI thread so callers can update views directly.
                VersaExecutor.uiThread().execute { callback?.onSuccess() }
            }

            override fun onFailure(code: String?, message: String?, throwable: Throwable?) {
                VersaExecutor.uiThread().execute { callback?.onFailure() }
            }
        })
    }

    override fun setReported(item: TemplateListItem) {
        dao.setReported(item.templateCode, 1)
    }

    override fun isReported(item: TemplateListItem): Boolean {
        val query = dao.findFavoriteByUidAndCode(uidOrEmpty, item.templateCode)
        // Returns false when the current uid has no row. Otherwise it checks only the first match.
        return query.size > 0 && query[0].favoriteState == 1
    }

    override fun changeToLocal(item: TemplateListItem) {
        // If a row already exists, its saved time and report state are copied onto the item, so
        // inserting it again does not reset them.
        val query = dao.findFavoriteByUidAndCode(uidOrEmpty, item.templateCode)
        if (query.size == 0) {
            dao.insert(item)
        } else {
            item.uid = uidOrEmpty
            item.mineTime = query[0].mineTime
            item.isLike = true
            item.favoriteState = query[0].favoriteState
            dao.insert(item)
        }
    }

    override fun deleteLocal(item: TemplateListItem) {
        dao.delete(item.templateCode)
    }

    override fun deleteNetwork(item: TemplateListItem, callback: Callback?) {
        FavoriteTask.instance.deleteTemplateCollect(item.templateCode, object : VersaSubscriber<BaseModel>() {
            override fun onSuccess(model: BaseModel?) {
                // The local row is removed only after the server confirms. On failure it stays in
                // place.
                instance.deleteLocal(item)
                VersaExecutor.uiThread().execute { callback?.onSuccess() }
            }

            override fun onFailure(code: String?, message: String?, throwable: Throwable?) {
                VersaExecutor.uiThread().execute { callback?.onFailure() }
            }
        })
    }

    override fun getReportedList(): Observable<List<TemplateListItem>> {
        return FavoriteTask.instance.getTemplateCollect("RECOMMEND")
                .map { it.result ?: emptyList() }
    }

    override fun isAlreadyLiked(item: TemplateListItem): Boolean {
        val any = dao.findFavoriteByUidAndCode(uidOrEmpty, item.templateCode)
        if (any.size > 0) {
            return true
        } else {
            return false
        }
    }

    override fun transformItemToReq(list: List<TemplateListItem>): String {
        val maps = list.map { item ->
            val jo = JsonObject()
            // Each item becomes {"collectFrom":"1","templateCode":code}, so two items serialize to
            // a JSON array of two objects.
            jo.addProperty("collectFrom", "1")
            jo.addProperty("templateCode", item.templateCode)
            return@map jo
        }
        return GsonInstance.retrofitGson.toJson(maps)
    }

    override fun uploadAllUnreported(content: String): Observable<BaseModel> {
        return FavoriteTask.instance.addTemplateCollectBatch(content, "RECOMMEND")
    }

    override fun updateUserFavoritesToLocal(list: List<TemplateListItem>) {
        //把报备的数据保存到本地
        val now = Date()
        val uid = uidOrEmpty
        list.forEach {
            it.uid = uid
            it.favoriteState = 1
            it.mineTime = now
            it.isLike = true
        }
        dao.insert(list)
    }

    override fun getUnreportedList(): MutableList<TemplateListItem> {
        val notReported = java.util.ArrayList<TemplateListItem>()
        // Oldest first, with state 0 from "" and then from the logged-in uid, so items upload in
        // the order they were saved.
        notReported.addAll(dao.findFavoriteByUidAndStateByTimeAsc("", 0))
        if (LoginState.isLogin(context)) {
            notReported.addAll(dao.findFavoriteByUidAndStateByTimeAsc(uidOrEmpty, 0))
        }
        return notReported
    }

    override fun setListReported(list: List<TemplateListItem>) {
        list.forEach {
            // Moves each row to the current uid while marking it reported, so anonymous favorites
            // become the user's.
            it.uid = uidOrEmpty
            it.favoriteState = 1
            dao.insert(it)
        }
    }

    override fun deleteLocalUserReportedData() {
        // Only the current uid's reported rows are removed. Rows with state 0 stay until they are
        // uploaded.
        dao.deleteByUidAndState(1, uidOrEmpty)
    }
}
