/*
 * RecyclerView adapter that renders a list of SelectWrapper rows through RowViewHolder. Full binds
 * pass the whole wrapper state and the delete flag. Partial binds use the ROW_* payload codes to
 * refresh only the selection, favourite or guide state. Callers must update the wrapper in items
 * before notifying, since every path reads its state from the list.
 */
package com.eltator.ui.imageedit.secondop.view.base

import androidx.recyclerview.widget.RecyclerView
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import java.lang.ref.WeakReference

const val ROW_SELECT = 0
const val ROW_DESELECT = 1
const val ROW_FAV = 2
const val ROW_FAV_GUIDE_SHOW = 3
const val ROW_FAV_GUIDE_DISMISS = 4

abstract class RowAdapter(private val onItemSelectedListener: OnItemSelectedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: ArrayList<SelectWrapper> = arrayListOf()
    /**
     * Held weakly so the adapter does not keep the attached RecyclerView alive.
     */
    var weakRecyclerView: WeakReference<RecyclerView>? = null
    var isDelete: Boolean = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        weakRecyclerView = WeakReference(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is RowViewHolder) {
            (holder.normalChildItem as? FavChildItem)?.isDelete = isDelete
            val item = items[i]
            holder.bind(item.item, item.isSelected, item.isFav, item.isShowFavGuide)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payloads, the base implementation falls back to the two-argument full bind.
            super.onBindViewHolder(holder, i, payloads)
        } else {
            payloads.forEach {
                val item = items[i]
                if (holder is RowViewHolder) {
                    // ROW_SELECT and ROW_DESELECT both read isSelected, so the code only decides
                    // which part to refresh. Payloads that match no branch do nothing.
                    when (it) {
                        ROW_SELECT, ROW_DESELECT -> {
                            holder.bind(item.isSelected)
                        }
                        ROW_FAV -> {
                            holder.bindFav(item.isFav)
                        }
                        ROW_FAV_GUIDE_SHOW, ROW_FAV_GUIDE_DISMISS -> {
                            holder.showFavGuide(item.isShowFavGuide)
                        }
                    }
                }
            }
        }
    }

    fun setData(items: List<SelectWrapper>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun notifyDeleteChange(isDelete: Boolean) {
        this.isDelete = isDelete
        notifyDataSetChanged()
    }
}
