/*
 * Drives the filter panel's outer list of columns: titles, one favourites column and display
 * columns, with each row column bound to a FilterColumnViewHolder that hosts its own row adapter.
 * onCreateViewHolder keeps the favourites holder in favViewHolder, so the title's delete button
 * can push the toggled isDelete state into it. currentFilterItem turns the current column and row
 * indices back into a ResourceItem. selectByTemplateCode looks up a filter by its code and fires
 * the shared selection listener with that item's column and row indices.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eltator.model.imageedit.ResourcesModel
import com.eltator.ui.imageedit.secondop.view.base.ColumnAdapter
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnFav
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.listener.OnDeleteClickedListener
import com.eltator.ui.imageedit.secondop.view.recommend.CommonColumnTitleViewHolder

class FilterColumnAdapter() : ColumnAdapter() {

    /**
     * Resolves mCurrentColumnIndex and mCurrentRowIndex to the selected filter. It yields null
     * when either index is -1 or out of range, when the column is neither favourites nor display,
     * or when the row's item is not a ResourceItem.
     */
    val currentFilterItem: ResourcesModel.ResourceItem?
        get() {
            if (mCurrentColumnIndex == -1 || mCurrentRowIndex == -1) return null
            if (mCurrentColumnIndex in 0 until columnItems.size) {
                val item = columnItems[mCurrentColumnIndex]
                val rootList = when (item) {
                    is ColumnFav -> {
                        item.favItems
                    }
                    is ColumnDisplay -> {
                        item.displayItems
                    }
                    else -> {
                        null
                    }
                } ?: return null
                if (mCurrentRowIndex in 0 until rootList.size) {
                    val data = rootList[mCurrentRowIndex].item
                    if (data is ResourcesModel.ResourceItem) {
                        return data
                    }
                }
            }
            return null
        }

    override fun getEmptyThresholdCount(): Int {
        return 3
    }

    override fun getNoneFavCount(): Int {
        return 1
    }

    /**
     * A holder is bound only when its type matches the column item's type; a mismatched pair binds
     * nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = columnItems[position]
        when {
            holder is CommonColumnTitleViewHolder && item is ColumnTitle -> {
                holder.bind(item, position, isDelete, isShowDeleteIcon)
            }
            holder is ColumnViewHolder && item is ColumnFav -> holder.bind(item.favItems)
            holder is ColumnViewHolder && item is ColumnDisplay -> holder.bind(item.displayItems)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> FilterColumnTitleViewHolder(parent).apply {
                onDeleteClickedListener = object : OnDeleteClickedListener {
                    // Flips the adapter-wide delete flag, forwards it to the favourites column if
                    // that holder has been created, and returns the new state to the title holder.
                    override fun onDeleteClicked(): Boolean {
                        this@FilterColumnAdapter.isDelete = !this@FilterColumnAdapter.isDelete
                        this@FilterColumnAdapter.favViewHolder?.notifyDelete(this@FilterColumnAdapter.isDelete)
                        return this@FilterColumnAdapter.isDelete
                    }
                }
            }
            1 -> {
                // Only the favourites column gets the delete listener, and its holder is
                // remembered so that delete mode can reach it later.
                FilterColumnViewHolder(
                    parent,
                    true,
                    _onFavSelectedListener,
                    onDeleteListener,
                    null
                ).apply { init() }.also { favViewHolder = it }
            }
            // Display columns get the add-to-fav listener instead of a delete listener.
            2 -> FilterColumnViewHolder(parent, false, _onFavSelectedListener, null, onAddToFavListener).apply { init() }
            else -> CommonColumnTitleViewHolder(parent)
        }
    }

    /**
     * 根据模板guid进行选择触发
     */
    fun selectByTemplateCode(code: String): IntArray? {
        // Without a match, the first item of column 3 is selected
        var selectColumnIndex = 3
        var selectItemIndex = 0
        // Every display column is scanned and a later match overwrites an earlier one, so the last
        // matching column wins. The text compared is prefix followed by rid, so prefix "a" with
        // rid 7 gives "a7".
        columnItems.forEachIndexed { index, item ->
            if (item is ColumnDisplay) {
                val itemIndex = item.displayItems.indexOfFirst {
                    val data = it.item
                    data is ResourcesModel.ResourceItem && "${data.prefix}${data.rid}" == code
                }
                if (itemIndex != -1) {
                    selectColumnIndex = index
                    selectItemIndex = itemIndex
                }
            }
        }
        // Returns null without notifying the listener when the chosen column or row index lies
        // beyond the lists.
        if (selectColumnIndex != -1 && selectItemIndex != -1 && columnItems.size > selectColumnIndex) {
            val shouldTriggerItem = (columnItems[selectColumnIndex] as ColumnDisplay).displayItems
            if (shouldTriggerItem.size > selectItemIndex) {
                val wrapper = shouldTriggerItem[selectItemIndex]
                // Notifies the same listener that a tap would, then returns [column, row] so the
                // caller can use it as the selection.
                _onFavSelectedListener?.onItemSelected(wrapper.item, selectColumnIndex, selectItemIndex)
                return intArrayOf(selectColumnIndex, selectItemIndex)
            }
        }
        return null
    }
}
