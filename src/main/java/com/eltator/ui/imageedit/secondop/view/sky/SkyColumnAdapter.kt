/*
 * Shows the sky menu's column list in a RecyclerView, where title entries and template displays
 * alternate. View type 2 becomes a SkyColumnViewHolder that holds a row of templates, and every
 * other type becomes a title holder. Binding only happens when the holder and the item kinds
 * match. The class also reports selections to the favourite listener: selectByTemplateCode finds a
 * template by code, and selectFirst picks the first entry that is not the random button.
 */
package com.eltator.ui.imageedit.secondop.view.sky

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.base.RandomColumnAdapter
import com.eltator.ui.imageedit.secondop.view.base.RandomHolder
import com.eltator.ui.imageedit.secondop.view.recommend.CommonColumnTitleViewHolder

class SkyColumnAdapter : RandomColumnAdapter() {
    /**
     * 用来获取随机按钮在哪个列下面
     */
    // The random button sits under column 0, the first display that SkyMenuFetcher inserts it
    // into.
    override val randomPosition: Int
        get() = 0

    /**
     * In column mode 1 the range starts at 1 and skips index 0, so position 4 gives 1..3 in mode 1
     * and 0..3 in any other mode; a position at or below the start gives an empty range.
     */
    override fun getRandomRowRange(position: Int, columnMode: Int): IntRange {
        if (columnMode == 1) {
            return 1 until position
        }
        return 0 until position
    }

    override fun getNoneFavCount(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val columnItem = columnItems[position]
        // If a title item meets a column holder, or a display item meets a title holder, neither
        // branch runs and the holder keeps whatever it showed before.
        if (holder is CommonColumnTitleViewHolder && columnItem is ColumnTitle) {
            holder.bind(
                columnItem,
                position,
                isDelete,
                isShowDeleteIcon
            )
        } else if (holder is ColumnViewHolder && columnItem is ColumnDisplay) {
            holder.bind(columnItem.displayItems)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Unknown view types fall back to a title holder, just like type 0; init() runs right
        // after each column holder is built.
        return when (viewType) {
            0 -> {
                CommonColumnTitleViewHolder(parent)
            }
            2 -> {
                SkyColumnViewHolder(parent, _onFavSelectedListener, _onRandomSelectedListener).apply {
                    init()
                }
            }
            else -> {
                CommonColumnTitleViewHolder(parent)
            }
        }
    }

    /**
     * Returns the column index and row index of the first match, after the favourite listener has
     * been told about it, or null when no display holds the code; the row count includes the
     * random entry that the fetcher puts at row 0 of the first display, so a template third in
     * that display comes back as row 3.
     */
    fun selectByTemplateCode(templateCode: String): IntArray? {
        var findFavIndex = -1
        var findItemIndex = -1
        // return@forEachIndexed only ends the current iteration, so columns after a match are
        // skipped and the first column holding the code wins.
        columnItems.forEachIndexed { index, columnItem ->
            if (findFavIndex == -1 && columnItem is ColumnDisplay) {
                val findRst = columnItem.displayItems.indexOfFirst {
                    val item = it.item
                    item is TemplateListItem && item.templateCode == templateCode
                }
                if (findRst != -1) {
                    findFavIndex = index
                    findItemIndex = findRst
                    return@forEachIndexed
                }
            }
        }

        if (findFavIndex != -1 && findItemIndex != -1) {
            val selectWrapper = (columnItems[findFavIndex] as ColumnDisplay).displayItems[findItemIndex]
            _onFavSelectedListener?.onItemSelected(
                selectWrapper.item,
                findFavIndex,
                findItemIndex
            )
            return intArrayOf(findFavIndex, findItemIndex)
        }
        return null
    }

    fun selectFirst() {
        val display = columnItems.filterIsInstance<ColumnDisplay>().firstOrNull()
        val firstItem = display?.displayItems?.firstOrNull {
            it.item !is RandomHolder
        }
        if (null != firstItem) {
            // The indices sent are fixed at 1 and 1; with the fetcher's layout of a title at
            // column 0 and the random entry at row 0, these point to the first display's first
            // real template.
            _onFavSelectedListener?.onItemSelected(firstItem.item, 1, 1)
        }
    }
}
