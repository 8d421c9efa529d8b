/*
 * Recommendation column list built on RandomColumnAdapter. View type 0 is a title, 1 the
 * favourites row and 2 a normal row. isDelete is shared between the title's toggle and the
 * favourites holder stored in favViewHolder. selectByTemplateCode finds a template, fires the
 * selection callback and remembers the hit, so the next bind of that column scrolls to that row.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnFav
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.base.RandomColumnAdapter
import com.eltator.ui.imageedit.secondop.view.listener.OnDeleteClickedListener

class RecommendColumnAdapter : RandomColumnAdapter() {

    /**
     * Pending scroll target set by selectByTemplateCode, with -1 meaning none. The next bind of
     * that column uses it and then resets both values.
     */
    private var selectedColumnIndex = -1
    private var selectedRowIndex = -1

    override fun getEmptyThresholdCount(): Int = 2

    override fun getNoneFavCount(): Int = 1

    override val randomPosition: Int
        get() = 0

    /**
     * Titles receive their adapter position as columnIndex, so only the title at position 0 can
     * show the delete toggle. Example: after a hit at column 3, row 5, binding position 3 passes
     * row 5 once and clears it. Later binds of position 3 pass no row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = columnItems[position]
        when {
            holder is CommonColumnTitleViewHolder && item is ColumnTitle -> holder.bind(item, position, isDelete, isShowDeleteIcon)
            holder is ColumnViewHolder && item is ColumnFav -> holder.bind(item.favItems)
            holder is ColumnViewHolder && item is ColumnDisplay -> {
                if (selectedColumnIndex == position) {
                    holder.bind(item.displayItems, selectedRowIndex)
                    selectedColumnIndex = -1
                    selectedRowIndex = -1
                } else {
                    holder.bind(item.displayItems)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                CommonColumnTitleViewHolder(parent).apply {
                    // Flips the shared isDelete, tells the favourites holder if one exists, and
                    // returns the new value so the title can redraw its icon.
                    onDeleteClickedListener = object : OnDeleteClickedListener {
                        override fun onDeleteClicked(): Boolean {
                            isDelete = !isDelete
                            favViewHolder?.notifyDelete(isDelete)
                            return isDelete
                        }
                    }
                }
            }
            1 -> {
                RecommendColumnViewHolder(parent, true, _onFavSelectedListener, onDeleteListener = onDeleteListener,
                    onRandomSelectListener = _onRandomSelectedListener).apply {
                    init()
                    // Storing this holder lets the title toggle reach it. A type-1 holder created
                    // later replaces the reference.
                    favViewHolder = this
                }
            }
            2 -> {
                RecommendColumnViewHolder(parent, false, _onFavSelectedListener,
                    onAddToFavListener = onAddToFavListener).apply {
                    init()
                }
            } else ->{
                // Unknown view types get a title holder with no delete listener, so its toggle
                // does nothing.
                CommonColumnTitleViewHolder(parent)
            }
        }
    }

    /**
     * Every row of the column can be picked at random, for example 0 until 5 gives rows 0 to 4.
     */
    override fun getRandomRowRange(rowsCount: Int, columnIndex: Int): IntRange =
            0 until rowsCount

    /**
     * 用于触发对应Item的点击回调，并返回其所在的列与行
     */
    fun selectByTemplateCode(code: String) : IntArray? {
        // Columns after a match are skipped, so the first matching column wins.
        var columnIndex = -1
        var rowIndex = -1
        columnItems.forEachIndexed { cIndex, columnItem ->
            if (columnIndex == -1 && columnItem is ColumnDisplay) {
                // Items whose item is not a TemplateListItem never match the code.
                val index = columnItem.displayItems.indexOfFirst {
                    (it.item as? TemplateListItem)?.templateCode == code
                }
                if (index != -1) {
                    columnIndex = cIndex
                    rowIndex = index
                }
            }
        }

        // On a hit, this fires the callback with the raw item, arms the pending scroll and sends a
        // ScrollPayload for that column. For example, a hit at column 3, row 5 returns [3, 5].
        // With no match nothing fires and the result is null.
        if (columnIndex != -1 && rowIndex != -1) {
            val item = columnItems[columnIndex] as ColumnDisplay
            _onFavSelectedListener.onItemSelected(item.displayItems[rowIndex].item, columnIndex, rowIndex)
            selectedColumnIndex = columnIndex
            selectedRowIndex = rowIndex
            notifyItemChanged(columnIndex, ScrollPayload(rowIndex))
            return intArrayOf(columnIndex, rowIndex)
        }
        return null
    }

    /**
     * Selects the first item of the first ColumnDisplay, but always passes column index 3 and row
     * 0. If there is no ColumnDisplay or its list is empty, nothing is selected.
     */
    fun selectFirst() {
        val firstItem = columnItems.filterIsInstance(ColumnDisplay::class.java).firstOrNull()
        val firstDisplayItem = firstItem?.displayItems?.firstOrNull()
        firstDisplayItem?.let {
            _onFavSelectedListener?.onItemSelected(it.item, 3, 0)
        }
    }
}
