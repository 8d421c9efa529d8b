package com.eltator.ui.imageedit.secondop.view.base

/**
 * 收藏夹是空时候的提示
 */
class EmptyHint
