/*
 * CommonColumnTitleViewHolder uses the returned value to pick the delete or delete-complete icon.
 */
package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 删除的点击监听，用于删除模式的切换. 返回值表示当前是否为删除模式
 */
interface OnDeleteClickedListener {
    fun onDeleteClicked(): Boolean
}
