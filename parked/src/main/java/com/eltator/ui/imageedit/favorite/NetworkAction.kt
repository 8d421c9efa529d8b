package com.eltator.ui.imageedit.favorite

import com.telmetor.baseframework.model.BaseModel
import unnamed.nq1

/**
 * Server side of favorites; callback may be null, so implementations must check it.
 */
interface NetworkAction<ITEM> {
    fun getReportedList(): nq1<List<ITEM>>
    fun uploadAllUnreported(content: String): nq1<BaseModel>
    fun addToNetwork(item: ITEM, callback: Callback?)
    fun deleteNetwork(item: ITEM, callback: Callback?)
    fun updateUserFavoritesToLocal(list: List<ITEM>)
}
