/*
 * Holds one tab row's title text and nested RecyclerView, both looked up once when the holder is
 * created.
 */
package com.eltator.ui.overseas

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eltator.R

class OverseasTabsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tv_title = view.findViewById<TextView>(R.id.tv_title)
    val rv_item = view.findViewById<RecyclerView>(R.id.rv_item)
}
