package com.eltator.ui.imageedit.favorite

import android.content.Context

interface Favorite<in ITEM> {

    companion object {
        /**
         * Rows start as local and become reported once the server accepts them.
         */
        const val STATE_LOCAL = 0
        const val STATE_REPORTED = 1
    }

    /**
     * 收藏
     * @param context
     * @param item
     * @param callback  收藏结果回调
     */
    fun add(context: Context, item: ITEM, callback: Callback)

    fun delete(item: ITEM, callback: Callback)
}
