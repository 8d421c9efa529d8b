/*
 * Callback for a tapped search item with its position and optional bounds.
 */
package com.eltator.ui.search

import android.graphics.Rect

interface  OnSearchItemClickListener<T>{
    fun onMaterialClick(item:T,position:Int,rectF: Rect?=null)
}
