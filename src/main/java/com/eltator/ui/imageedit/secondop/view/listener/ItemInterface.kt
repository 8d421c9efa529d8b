package com.eltator.ui.imageedit.secondop.view.listener

import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener

/**
 * 列表上Item的相关监听
 */
interface ItemInterface {
    /**
     * 设置Item添加到收藏的监听
     */
    fun setOnAddToFavListener(l: OnAddToFavListener)

    /**
     * 设置Item删除收藏的监听
     */
    fun setOnFavDeleteListener(l: OnDeleteListener<Any>)

    /**
     * 设置Item选中的监听
     */
    fun setOnItemSelectedListener(l: OnItemSelectedListener)
}
