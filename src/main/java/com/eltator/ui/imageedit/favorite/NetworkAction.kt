/*
 * Lists the server-side operations for one favorite item type: fetching reported favorites, batch
 * upload, single add and delete with an optional Callback, and saving fetched favorites locally.
 */
package com.eltator.ui.imageedit.favorite

import com.telmetor.baseframework.model.BaseModel
import io.reactivex.Observable

interface NetworkAction<ITEM> {
    fun getReportedList(): Observable<List<ITEM>>
    fun uploadAllUnreported(content: String): Observable<BaseModel>
    fun addToNetwork(item: ITEM, callback: Callback?)
    fun deleteNetwork(item: ITEM, callback: Callback?)
    fun updateUserFavoritesToLocal(list: List<ITEM>)
}
