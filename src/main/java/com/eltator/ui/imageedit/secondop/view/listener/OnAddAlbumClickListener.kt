package com.eltator.ui.imageedit.secondop.view.listener

/**
 * 打开相册选择图片的 点击 监听
 */
interface OnAddAlbumClickListener {
    /**
     * No arguments are passed; the receiver decides how the album is opened.
     */
    fun onAddAlbumClick()
}
