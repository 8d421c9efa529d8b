/*
 * A RecyclerView holder that inflates the favourites empty-hint layout and lets its adapter
 * replace the hint text.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R

class RecommendFavEmptyHintViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fav_empty_hint, parent, false)) {

    private val tvEmptyHint: TextView = itemView.findViewById(R.id.tvEmptyHint)


    /**
     * RecommendRowFavAdapter calls this on each bind to set the hint label.
     */
    fun changeText(str: String) {
        tvEmptyHint.text = str;
    }
}
