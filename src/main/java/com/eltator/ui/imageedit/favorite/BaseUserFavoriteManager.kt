package com.eltator.ui.imageedit.favorite

import android.content.Context
import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.Utils
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.ui.mine.LoginState

/**
 * A user's favourites: kept in the database (under the user's uid, or "" when signed out) and, for
 * a signed-in user, on the server. Saving stores the row at once and reports it to the server in
 * the background; a row the server has not yet taken is reported again by synchronization.
 */
abstract class BaseUserFavoriteManager<ITEM> : Favorite<ITEM>, LocalAction<ITEM>, NetworkAction<ITEM> {

    companion object {
        /** The most favourites one kind keeps. */
        const val MAX_STORE_COUNT = 200
    }

    protected val context: Context
        get() = AppUtil.context

    /** The signed-in user's uid, or "" when signed out. */
    protected val uidOrEmpty: String
        get() = if (LoginState.isLogin(context)) LoginState.getUid(context) else ""

    abstract fun getFavFullTips(context: Context): String

    abstract fun getFavAlreadyTips(context: Context): String

    abstract fun getFavSuccessTips(context: Context): String

    /** Refused (with a tip) when the item is already kept or MAX_STORE_COUNT are. */
    override fun add(context: Context, item: ITEM, callback: Callback) {
        if (isAlreadyLiked(item)) {
            Utils.showToast(context, getFavAlreadyTips(context))
            callback.onFailure()
            return
        }
        if (getFavoriteCount(context) >= MAX_STORE_COUNT) {
            Utils.showToast(context, getFavFullTips(context))
            callback.onFailure()
            return
        }
        addToLocal(item)
        if (LoginState.isLogin(context)) {
            addToNetwork(item, null)
        }
        Utils.showToast(context, getFavSuccessTips(context))
        callback.onSuccess()
    }

    /** A row the server has is removed there first, and here once the server agrees. */
    override fun delete(item: ITEM, callback: Callback) {
        if (LoginState.isLogin(context) && isReported(item)) {
            deleteNetwork(item, callback)
        } else {
            deleteLocal(item)
            callback.onSuccess()
        }
    }

    /**
     * For a signed-in user: reports the rows the server has not taken, then replaces the user's
     * reported rows with the server's list.
     */
    fun synchronization() {
        if (!LoginState.isLogin(context)) {
            return
        }
        VersaExecutor.background().submit {
            val unreported = getUnreportedList()
            if (unreported.isEmpty()) {
                fetchReported()
            } else {
                uploadAllUnreported(transformItemToReq(unreported)).subscribe({ model ->
                    VersaExecutor.background().submit {
                        if (model.success()) {
                            setListReported(unreported)
                        }
                        fetchReported()
                    }
                }, { fetchReported() })
            }
        }
    }

    private fun fetchReported() {
        getReportedList().subscribe({ list ->
            VersaExecutor.background().submit {
                deleteLocalUserReportedData()
                updateUserFavoritesToLocal(list)
            }
        }, { })
    }
}
