/*
 * Keeps a list of Any items and binds each one to one of two holder types. The type depends on
 * isSticker at creation time, not on the item. isSticker, showTitle and both listeners should
 * therefore be set before any holder is created, because existing holders keep the values they
 * were built with.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.sticker.StickerSecondOpSearchViewHolder

class SecondOpSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val datas = arrayListOf<Any>()

    var onItemSelectedListener: OnItemSelectedListener? = null
    var onAddToFavListener: OnAddToFavListener? = null

    var isSticker = false //是否是贴纸
    var showTitle = false

    fun setData(data : List<Any>) {
        datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * With 10 items, adding 5 notifies the range inserted at index 10 with a count of 5.
     */
    fun addData(data: List<Any>) {
        val  count = datas.size
        datas.addAll(data)
        notifyItemRangeInserted(count, data.size)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * A holder of any other type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = datas[position]
        if (holder is SecondOpSearchViewHolder) {
            holder.bind(data)
        } else if (holder is StickerSecondOpSearchViewHolder) {
            holder.bind(data)
        }
    }

    /**
     * viewType is ignored, so every holder in one adapter has the same class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isSticker) {
            StickerSecondOpSearchViewHolder(parent, onItemSelectedListener, onAddToFavListener)
        } else {
            SecondOpSearchViewHolder(parent, onItemSelectedListener, onAddToFavListener, showTitle)
        }
    }
}
