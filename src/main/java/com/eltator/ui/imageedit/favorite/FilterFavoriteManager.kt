/*
 * Stores filter favorites in the FilterDao table and syncs them with the server through
 * FavoriteTask, supplying the hooks of BaseUserFavoriteManager. Each row carries a uid, a
 * mineTime, an isLike flag and a favoriteState. Network add and delete update the table first, by
 * marking the row reported or deleting it, and only then post the Callback to the UI thread.
 * Counts and lists join rows stored under the empty uid with the logged-in user's rows.
 */
package com.eltator.ui.imageedit.favorite

import android.content.Context
import com.telmetor.baseframework.model.BaseModel
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.R
import com.eltator.backup.VersaDatabase
import com.eltator.backup.dao.FilterDao
import com.eltator.model.imageedit.ResourcesModel
import com.eltator.model.template.GsonInstance
import com.eltator.newnet.VersaSubscriber
import com.eltator.newnet.model.FilterAddReq
import com.eltator.ui.mine.LoginState
import io.reactivex.Observable
import java.util.Date

class FilterFavoriteManager : BaseUserFavoriteManager<ResourcesModel.ResourceItem>() {
    companion object {
        @JvmStatic
        val instance get() = FavoriteManagerHolder.INSTANCE
    }

    object FavoriteManagerHolder {
        val INSTANCE = FilterFavoriteManager()
    }

    /**
     * One DAO taken from the database singleton when the manager is built; every local method in
     * this class reads or writes through it.
     */
    private val dao: FilterDao = VersaDatabase.getInstance().filterDao()

    override fun addToLocal(item: ResourcesModel.ResourceItem) {
        item.uid = uidOrEmpty
        item.mineTime = Date()
        item.isLike = true
        dao.insert(item)
    }

    override fun addToNetwork(item: ResourcesModel.ResourceItem, callback: Callback?) {
        // The first argument is always "1" here and in transformItemToReq, so single and batch
        // adds send the same shape.
        val req = FilterAddReq("1", item.rid, item.prefix)
        FavoriteTask.instance.addFilterCollect(req, object : VersaSubscriber<BaseModel>() {
            override fun onFailure(errorCode: String?, errorMessage: String?, throwable: Throwable?) {
                VersaExecutor.uiThread().execute {
                    callback?.onFailure()
                }
            }

            override fun onSuccess(model: BaseModel?) {
                // Goes through the shared instance to mark the row with state 1 before the
                // callback runs; the UI-thread post only wraps the callback.
                instance.setReported(item)
                VersaExecutor.uiThread().execute {
                    callback?.onSuccess()
                }
            }

        })
    }

    /**
     * With no stored row, the item is inserted as given, without setting uid. With a stored row,
     * its mineTime and favoriteState carry over, so re-saving does not reset the time or the
     * report state.
     */
    override fun changeToLocal(item: ResourcesModel.ResourceItem) {
        val list = dao.findFavoriteByUidAndCode(uidOrEmpty, item.rid)
        if (list.isEmpty()) {
            dao.insert(item)
        } else {
            item.uid = uidOrEmpty
            item.mineTime = list[0].mineTime
            item.isLike = true
            item.favoriteState = list[0].favoriteState
            dao.insert(item)
        }
    }

    override fun deleteLocal(item: ResourcesModel.ResourceItem) {
        // Deletes by rid alone, with no uid check, so the filter's row is removed whichever uid it
        // is stored under.
        dao.delete(item.rid)
    }

    override fun deleteLocalUserReportedData() {
        // state 1: already reported to the server
        dao.deleteByUidAndState(1, uidOrEmpty)
    }

    override fun deleteNetwork(item: ResourcesModel.ResourceItem, callback: Callback?) {
        FavoriteTask.instance.deleteFilterCollect(item.rid, object : VersaSubscriber<BaseModel>() {
            override fun onFailure(errorCode: String?, errorMessage: String?, throwable: Throwable?) {
                VersaExecutor.uiThread().execute {
                    callback?.onFailure()
                }
            }

            override fun onSuccess(model: BaseModel?) {
                // The local row is removed only after the server confirms; on failure it stays.
                instance.deleteLocal(item)
                VersaExecutor.uiThread().execute {
                    callback?.onSuccess()
                }
            }

        })
    }

    override fun getFavAlreadyTips(context: Context): String {
        return context.getString(R.string.already_has_filter)
    }

    override fun getFavFullTips(context: Context): String {
        return String.format(context.getString(R.string.save_filter_failue), MAX_STORE_COUNT.toString())
    }

    override fun getFavSuccessTips(context: Context): String {
        return context.getString(R.string.save_filter_success)
    }

    override fun getFavoriteCount(context: Context): Int {
        // Rows under the empty uid always count; the user's rows are added only when logged in,
        // e.g. 3 guest rows and 5 user rows give 8.
        var count = dao.getFavoriteCountByUid("")
        if (LoginState.isLogin(context)) {
            count += dao.getFavoriteCountByUid(LoginState.getUid(context))
        }
        return count
    }

    override fun getListByUid(): List<ResourcesModel.ResourceItem> {
        val list = ArrayList<ResourcesModel.ResourceItem>()
        // Rows with the empty uid come first and the user's rows follow, each group newest first,
        // so the joined list is not sorted as a whole.
        list.addAll(dao.findFavoriteByUidByTimeDesc(""))
        if (LoginState.isLogin(context)) {
            list.addAll(dao.findFavoriteByUidByTimeDesc(uidOrEmpty))
        }
        return list
    }

    override fun getReportedList(): Observable<List<ResourcesModel.ResourceItem>> {
        // Keeps only the result list of the fetched ResourcesModel.
        return FavoriteTask.instance.getFilterCollect().map { it.result }
    }

    override fun getUnreportedList(): List<ResourcesModel.ResourceItem> {
        // state 0: saved locally, not yet reported
        val list = dao.findFavoriteByUidAndStateByTimeAsc("", 0)
        if (LoginState.isLogin(context)) {
            val list1 = dao.findFavoriteByUidAndStateByTimeAsc(uidOrEmpty, 0)
            list.addAll(list1)
        }
        return list
    }

    override fun isAlreadyLiked(item: ResourcesModel.ResourceItem): Boolean {
        val uid = uidOrEmpty
        return dao.findFavoriteByUidAndCode(uid, item.rid).isNotEmpty()
    }

    override fun isReported(item: ResourcesModel.ResourceItem): Boolean {
        val list = dao.findFavoriteByUidAndCode(uidOrEmpty, item.rid)
        // Only the first matching row is checked for state 1.
        return list.isNotEmpty() && list[0].favoriteState == 1
    }

    /**
     * Rewrites uid and state on each item but keeps its own mineTime, unlike
     * updateUserFavoritesToLocal.
     */
    override fun setListReported(list: List<ResourcesModel.ResourceItem>) {
        list.forEach {
            it.uid = uidOrEmpty
            it.favoriteState = 1
            dao.insert(it)
        }
    }

    override fun setReported(item: ResourcesModel.ResourceItem) {
        dao.setReported(item.rid, 1)
    }

    override fun transformItemToReq(list: List<ResourcesModel.ResourceItem>): String {
        // Yields a JSON array with one FilterAddReq per item, in list order, for the batch
        // request.
        return GsonInstance.retrofitGson.toJson(list.map { FilterAddReq("1", it.rid, it.prefix) })
    }

    override fun updateUserFavoritesToLocal(list: List<ResourcesModel.ResourceItem>) {
        // All items get one shared timestamp and are written in a single batch insert.
        val date = Date()
        val uid = uidOrEmpty
        list.forEach {
            it.uid = uid
            it.favoriteState = 1
            it.mineTime = date
            it.isLike = true
        }
        dao.insert(list)
    }

    override fun uploadAllUnreported(content: String): Observable<BaseModel> {
        return FavoriteTask.instance.addFilterCollectBatch(content)
    }
}
