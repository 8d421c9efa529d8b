/*
 * Declares favorite add and delete calls that report through a VersaSubscriber; add returns a
 * Boolean, and the network variants accept a null subscriber.
 */
package com.eltator.ui.imageedit.favorite

import com.telmetor.baseframework.model.BaseModel
import com.eltator.newnet.VersaSubscriber

interface FavoriteWithSubscriber<ITEM> {
    fun add(item: ITEM, versaSubscriber: VersaSubscriber<BaseModel>) : Boolean
    fun delete(item: ITEM, versaSubscriber: VersaSubscriber<BaseModel>)

    fun addToNetwork(item: ITEM, versaSubscriber: VersaSubscriber<BaseModel>?)
    fun deleteNetwork(item: ITEM, versaSubscriber: VersaSubscriber<BaseModel>?)

}
