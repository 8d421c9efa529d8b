/*
 * Keeps the user's favorited change-background templates in a local database through the dao, and
 * syncs them with a server through FavoriteTask, by filling in the hooks of
 * BaseUserFavoriteManager. Each row carries a uid and a favoriteState: STATE_LOCAL until the
 * server accepts it, then STATE_REPORTED. Reads merge rows queried with an empty uid with rows
 * under the current uid, the second part only while LoginState reports a login. Network calls
 * change or remove the local row only on success, then post the optional Callback to the UI
 * thread.
 */
package com.eltator.ui.imageedit.favorite

import android.content.Context
import com.google.gson.JsonObject
import com.telmetor.baseframework.model.BaseModel
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.R
import com.eltator.backup.VersaDatabase
import com.eltator.model.template.ChangeBgItemEntity
import com.eltator.model.template.GsonInstance
import com.eltator.newnet.VersaSubscriber
import com.eltator.newnet.model.TemplateAddReq
import com.eltator.ui.mine.LoginState
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Date

class ChangeBgFavoriteManager : BaseUserFavoriteManager<ChangeBgItemEntity>() {
    private val dao = VersaDatabase.getInstance().changeBgDao()

    /**
     * The holder object is initialized on first access, so the shared instance and its dao lookup
     * are created only when getInstance is first called.
     */
    object FavoriteManagerHolder {
        val INSTANCE = ChangeBgFavoriteManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): ChangeBgFavoriteManager = FavoriteManagerHolder.INSTANCE
    }

    /**
     * Rows under the empty uid come first, then the logged-in user's rows. Each part is newest
     * first as the dao query returns it, but the merged list is not re-sorted.
     */
    override fun getListByUid(): List<ChangeBgItemEntity> {
        val list = ArrayList<ChangeBgItemEntity>()
        list.addAll(dao.findFavoriteByUidByTimeDesc(""))
        if (LoginState.isLogin(context)) {
            list.addAll(dao.findFavoriteByUidByTimeDesc(uidOrEmpty))
        }
        return list
    }

    override fun getUnreportedList(): List<ChangeBgItemEntity> {
        // The dao's result is mutable and is extended in place. Each part comes back oldest first,
        // and the user's part follows the empty-uid part.
        val list = dao.findFavoriteByUidAndStateByTimeAsc("", Favorite.STATE_LOCAL)
        if (LoginState.isLogin(context)) {
            val loginUnreportList = dao.findFavoriteByUidAndStateByTimeAsc(uidOrEmpty, Favorite.STATE_LOCAL)
            list.addAll(loginUnreportList)
        }
        return list
    }

    override fun isReported(item: ChangeBgItemEntity): Boolean {
        val list = dao.findFavoriteByUidAndCode(uidOrEmpty, item.templateCode)
        // Only the first matching row's state is checked. No matching row means not reported.
        return list.size > 0 && list[0].favoriteState == Favorite.STATE_REPORTED
    }

    override fun isAlreadyLiked(item: ChangeBgItemEntity): Boolean {
        val list = dao.findFavoriteByUidAndCode(uidOrEmpty, item.templateCode)
        return list.size > 0
    }

    override fun getFavoriteCount(context: Context): Int {
        // Adds the empty-uid count to the count for LoginState.getUid when logged in, e.g. 3 + 5 =
        // 8.
        var allCount = dao.getFavoriteCountByUid("")

        if (LoginState.isLogin(context)) {
            allCount = allCount + dao.getFavoriteCountByUid(LoginState.getUid(context))
        }

        return allCount
    }

    override fun addToLocal(item: ChangeBgItemEntity) {
        // Stamps the current uid, the current time and the liked flag before the insert.
        // favoriteState is left as the item already carries it.
        item.uid = uidOrEmpty
        item.mineTime = Date()
        item.isLike = true
        dao.insert(item)
    }

    override fun addToNetwork(item: ChangeBgItemEntity, callback: Callback?) {
        // The request carries "1", the type CHANGEBG and the template code. On success the local
        // row is set to STATE_REPORTED through the singleton before the callback runs. On failure
        // the row is left unchanged.
        val req = TemplateAddReq("1","CHANGEBG", item.templateCode)

        FavoriteTask.instance.addTemplateCollect(req, object : VersaSubscriber<BaseModel>() {
            override fun onSuccess(model: BaseModel?) {
                getInstance().setReported(item)
                VersaExecutor.uiThread().execute {
                    callback?.onSuccess()
                }
            }

            override fun onFailure(s: String?, s1: String?, e: Throwable?) {
                VersaExecutor.uiThread().execute {
                    callback?.onFailure()
                }
            }
        })
    }

    override fun changeToLocal(item: ChangeBgItemEntity) {
        // When a row for this uid and template exists, its mineTime and favoriteState are copied
        // onto the item before it is inserted again, so saving again keeps the first time and any
        // reported state. With no row, the item is inserted exactly as passed, without stamping
        // uid or time.
        val dbDatas = dao.findFavoriteByUidAndCode(uidOrEmpty, item.templateCode)
        if (dbDatas.isEmpty()) {
            dao.insert(item)
        } else {
            item.uid = uidOrEmpty
            item.mineTime = dbDatas[0].mineTime
            item.isLike = true
            item.favoriteState = dbDatas[0].favoriteState
            dao.insert(item)
        }
    }

    override fun deleteLocal(item: ChangeBgItemEntity) {
        // The dao call receives only templateCode, with no uid.
        dao.delete(item.templateCode)
    }

    override fun deleteNetwork(item: ChangeBgItemEntity, callback: Callback?) {
        FavoriteTask.instance.deleteTemplateCollect(item.templateCode, object : VersaSubscriber<BaseModel>() {
            // The local row is removed only after the server confirms. On failure nothing local
            // changes.
            override fun onSuccess(model: BaseModel?) {
                getInstance().deleteLocal(item)
                VersaExecutor.uiThread().execute {
                    callback?.onSuccess()
                }
            }

            override fun onFailure(s: String?, s1: String?, e: Throwable?) {
                VersaExecutor.uiThread().execute {
                    callback?.onFailure()
                }
            }
        })
    }

    override fun deleteLocalUserReportedData() {
        // Arguments go state first, then uid. Rows still at STATE_LOCAL are kept.
        dao.deleteByUidAndState(Favorite.STATE_REPORTED, uidOrEmpty)
    }

    override fun setListReported(list: List<ChangeBgItemEntity>) {
        // Each item is re-stamped with the current uid and STATE_REPORTED, and is inserted one at
        // a time.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            item.uid = uidOrEmpty
            item.favoriteState = Favorite.STATE_REPORTED
            dao.insert(item)
        }
    }

    override fun setReported(item: ChangeBgItemEntity) {
        // Rows are matched by templateCode alone, as in deleteLocal.
        dao.setReported(item.templateCode, Favorite.STATE_REPORTED)
    }

    override fun getFavFullTips(context: Context): String {
        // The base class's MAX_STORE_COUNT fills the placeholder in the limit message.
        return String.format(context.getString(R.string.save_bg_failue), MAX_STORE_COUNT.toString())
    }

    override fun getFavAlreadyTips(context: Context): String {
        return context.getString(R.string.already_has_bg)
    }

    override fun getFavSuccessTips(context: Context): String {
        return context.getString(R.string.save_bg_success)
    }

    override fun getReportedList(): Observable<List<ChangeBgItemEntity>> {
        // A null result from the server yields an empty list rather than an error. Each entry is
        // converted through ChangeBgItemEntity's constructor.
        return FavoriteTask.instance.getTemplateCollect("CHANGEBG").map { templateItemModel ->
            val list = ArrayList<ChangeBgItemEntity>()
            templateItemModel.result?.let {list.addAll(it.map { ChangeBgItemEntity(it) }) }
            list
        }
    }

    override fun updateUserFavoritesToLocal(list: List<ChangeBgItemEntity>) {
        // One Date is shared by the whole batch, so every item gets the same mineTime, and all
        // rows are written in a single insert.
        val date = Date()
        val uid = uidOrEmpty
        for (item in list) {
            item.uid = uid
            item.favoriteState = Favorite.STATE_REPORTED
            item.mineTime = date
            item.isLike = true
        }
        dao.insert(list)
    }

    override fun uploadAllUnreported(content: String): Observable<BaseModel> {
        return FavoriteTask.instance.addTemplateCollectBatch(content, "CHANGEBG")
    }

    override fun transformItemToReq(list: List<ChangeBgItemEntity>): String {
        // Builds a JSON array with one object per item. For example, codes a and b give
        // [{"collectFrom":"1","templateCode":"a"},{"collectFrom":"1","templateCode":"b"}], and an
        // empty list gives [].
        val arrayList = ArrayList<JsonObject>(list.size)
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val data = iterator.next()
            val json = JsonObject()
            json.addProperty("collectFrom","1")
            json.addProperty("templateCode", data.templateCode)
            arrayList.add(json)
        }
        return GsonInstance.retrofitGson.toJson(arrayList)
    }
}
