/*
 * Lists the local-storage operations a favorite manager supplies for one item type: queries by
 * user, report-state tracking, inserts and deletes, and turning items into the batch-upload
 * request body.
 */
package com.eltator.ui.imageedit.favorite

import android.content.Context

interface LocalAction<ITEM> {
    fun getListByUid(): List<ITEM>
    fun getUnreportedList(): List<ITEM>
    fun isAlreadyLiked(item: ITEM): Boolean
    fun addToLocal(item: ITEM)
    fun deleteLocal(item: ITEM)
    fun deleteLocalUserReportedData()
    fun changeToLocal(item: ITEM)
    fun getFavoriteCount(context: Context): Int
    fun isReported(item: ITEM): Boolean
    fun setListReported(list: List<ITEM>)
    fun setReported(item: ITEM)
    fun transformItemToReq(list: List<ITEM>): String
}
