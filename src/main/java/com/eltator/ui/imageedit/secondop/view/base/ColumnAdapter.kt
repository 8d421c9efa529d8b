/*
 * Drives a list of rows: category titles, one favourites column and display columns, each
 * non-title row being a ColumnViewHolder with its own inner row adapter. The selection is one
 * (column, row) pair in mCurrent*, and the pair it replaced is kept in mOld* so rollback can
 * restore it. Selection, favourite and guide changes are sent as partial-bind payloads that
 * onBindViewHolder turns into calls on the matching holder. Titles are addressed as the column
 * index minus one, so each title must sit directly before its column. The favourites list gets an
 * EmptyHint entry while it holds no more than the threshold count.
 */
package com.eltator.ui.imageedit.secondop.view.base

import androidx.recyclerview.widget.RecyclerView
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.recommend.CommonColumnTitleViewHolder
import com.eltator.ui.imageedit.secondop.view.recommend.ScrollPayload

/**
 * Outer payload codes: the two CHANGE_ values make the inner row refresh all its items, while
 * SELECT_TITLE and DESELECT_TITLE toggle a title's highlight.
 */
val CHANGE_SELECT_NONE = 10
val CHANGE_SELECT = 11
val SELECT_TITLE = 12
val DESELECT_TITLE = 13

/**
 * These match the view type numbers getItemViewType returns for title, favourites and display
 * rows.
 */
const val COLUMN_TITLE = 0
const val COLUMN_FAV = 1
const val COLUMN_DISPLAY = 2

abstract class ColumnAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The setters are private, so these strings act as constants and are matched by equality
         * in onBindViewHolder.
         */
        var INVALIDATE_FAV = "INVALIDATE_FAV"
            private set
        var INVALIDATE_TITLE = "INVALIDATE_TITLE"
            private set
    }

    /**
     * The order is significant, because a column's title is found at the position just before it.
     */
    val columnItems = ArrayList<ColumnItem>()

    /**
     * -1 in either index means there is no selection.
     */
    var mOldColumnIndex = -1
    var mOldRowIndex = -1

    var mCurrentColumnIndex = -1
    var mCurrentRowIndex = -1

    var onItemSelectedListener: OnItemSelectedListener? = null
    var onAddToFavListener: OnAddToFavListener? = null
    /**
     * Used only by deleteFromFav, to switch the favourites row out of delete mode; it must be set
     * from outside.
     */
    var favViewHolder: ColumnViewHolder? = null
    var onDeleteListener: OnDeleteListener<Any>? = null

    /**
     * Favourites delete mode, read when a title redraws its delete icon.
     */
    var isDelete: Boolean = false

    // Moves the selection to the picked item and updates the category titles
    val _onFavSelectedListener = object : OnItemSelectedListener {
        // The outer listener decides first, and the adapter moves the selection only when it
        // returns true.
        override fun onItemSelected(value: Any?, columnIndex: Int, rowIndex: Int, isDoubleClick: Boolean, isDelete: Boolean): Boolean {
            val result = onItemSelectedListener?.onItemSelected(value, columnIndex, rowIndex, isDoubleClick, isDelete)
            if (result == true) {
                // Only the first selected wrapper found is kept, since the j == -1 check stops
                // later matches; if columns 1 and 3 both held one, i ends up as 1.
                var i = -1
                var j = -1
                columnItems.forEachIndexed columnItems@{ index, columnItem ->
                    if (columnItem is ColumnTitle) return@columnItems
                    val list = when (columnItem) {
                        is ColumnDisplay -> columnItem.displayItems
                        is ColumnFav -> columnItem.favItems
                        is ColumnTitle -> return@columnItems
                    }
                    val temp = list.indexOfFirst { t -> t.isSelected }
                    if (temp != -1 && j == -1) {
                        i = index
                        j = temp
                    }
                }

                // When no selected item exists, i and j stay -1, nothing is deselected and the
                // saved old pair becomes "no selection".
                if (j != -1 && i != -1 && changeItemState(i, j, false)) {
                    notifyItemChanged(i, DeselectPosition(j))
                }
                mOldColumnIndex = i
                mOldRowIndex = j

                mCurrentColumnIndex = columnIndex
                mCurrentRowIndex = rowIndex

                if (changeItemState(columnIndex, rowIndex, true)) {
                    notifyItemChanged(columnIndex, SelectPosition(rowIndex))
                }

                // Titles change only when the selection crosses columns: moving from column 2 to
                // column 4 clears title 1 and highlights title 3. With i at -1, the index -2 is
                // rejected by changeCategoryState.
                if (i != columnIndex) {
                    if (changeCategoryState(i - 1, false)) {
                        notifyItemChanged(i - 1, DESELECT_TITLE)
                    }
                    if (changeCategoryState(columnIndex - 1, true)) {
                        notifyItemChanged(columnIndex - 1, SELECT_TITLE)
                    }
                }

                return true
            }
            return false
        }
    }

    abstract fun getNoneFavCount(): Int
    /**
     * Subclasses may override this to add the EmptyHint at a different size.
     */
    open fun getEmptyThresholdCount() = getNoneFavCount()
    /**
     * Returns false for title rows so callers skip the notify; rowIndex must be within the
     * column's list or the access throws.
     */
    private fun changeItemState(columnIndex: Int, rowIndex: Int, isSelect: Boolean): Boolean {
        val t = columnItems[columnIndex]
        if (t is ColumnTitle) {
            return false
        }

        val list = when (val columnItem = columnItems[columnIndex]) {
            is ColumnDisplay -> columnItem.displayItems
            is ColumnFav -> columnItem.favItems
            is ColumnTitle -> return false
        }
        list[rowIndex].isSelected = isSelect
        return true
    }

    /**
     * Returns true only for an in-range title, so callers can pass column - 1 without checking it
     * first.
     */
    private fun changeCategoryState(columnIndex: Int, isSelect: Boolean): Boolean {
        if (columnIndex >= 0 && columnIndex < columnItems.size) {
            val t = columnItems[columnIndex]
            if (t is ColumnTitle) {
                t.isSelected = isSelect
                return true
            }
        }
        return false
    }

    override fun getItemCount(): Int = columnItems.size

    override fun getItemViewType(position: Int): Int {
        val t = columnItems[position]
        return when (t) {
            is ColumnTitle -> 0
            is ColumnFav -> 1
            is ColumnDisplay -> 2
        }
    }

    /**
     * The EmptyHint is not counted: four entries including the hint with a none-favourite count of
     * 2 give 3 > 2, so the icon shows.
     */
    val isShowDeleteIcon: Boolean get() {
        val firstOrNull = columnItems.filterIsInstance<ColumnFav>().firstOrNull()
        firstOrNull?.let {
            val containEmpty = it.favItems.any { t -> t.item is EmptyHint }
            val count = it.favItems.size - if (containEmpty) 1 else 0
            return count > getNoneFavCount()
        }
        return false
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A full bind happens only without payloads; otherwise each payload is applied in order.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        }

        payloads.forEach {
            val columnItem = columnItems[position]
            if (holder is ColumnViewHolder) {
                // For the favourites column, INVALIDATE_FAV rebinds the whole inner list.
                if (columnItem is ColumnFav) {
                    when (it) {
                        INVALIDATE_FAV -> {
                            holder.bind(columnItem.favItems)
                        }
                        is RandomPosition -> {
                            holder.notifyItemChanged(it.rowPosition)
                        }
                        else -> {
                        }
                    }
                }
                // Int payloads are matched by value against the constants, and payloads that match
                // nothing are ignored.
                when (it) {
                    CHANGE_SELECT_NONE -> {
                        holder.notifySelectNone()
                    }
                    CHANGE_SELECT -> {
                        holder.notifySelect()
                    }
                    is ScrollPayload -> {
                        holder.scrollToSelectedPos(it.rowIndex)
                    }
                    is SelectPosition -> {
                        holder.notifySelect(it.rowPosition)
                    }
                    is DeselectPosition -> {
                        holder.notifyDeselect(it.rowPosition)
                    }
                    is FavPosition -> {
                        holder.notifyFav(it.rowPosition)
                    }
                    is ShowFavGuidePosition -> {
                        holder.notifyShowFavGuide(it.rowPosition)
                    }
                    is DisMissFavGuidePosition -> {
                        holder.notifyDismissFavGuide(it.rowPosition)
                    }
                    is RandomPosition -> {
                        holder.notifyItemChanged(it.rowPosition)
                    }
                }
            } else if (holder is CommonColumnTitleViewHolder) {
                when (it) {
                    DESELECT_TITLE -> {
                        holder.notifySelected(false)
                    }
                    SELECT_TITLE -> {
                        holder.notifySelected(true)
                    }
                    INVALIDATE_TITLE -> {
                        // The title redraws its delete icon from the current delete mode and from
                        // whether real favourites exceed the fixed entries.
                        holder.showDeleteIcon(isDelete, isShowDeleteIcon, position)
                    }
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * Makes the saved old pair current again, clears the abandoned item and reselects the old one
     * with full inner refreshes. Titles are touched only when the two pairs are in different
     * columns.
     */
    fun rollback() {
        val temp1 = mCurrentColumnIndex
        val temp2 = mCurrentRowIndex
        mCurrentColumnIndex = mOldColumnIndex
        mCurrentRowIndex = mOldRowIndex

        // If the current pair was -1, there is nothing to clear and only the restore below runs.
        if (temp2 != -1 && temp1 != -1) {
            if (changeItemState(temp1, temp2, false)) {
                if (temp1 != mCurrentColumnIndex) {
                    notifyItemChanged(temp1, CHANGE_SELECT_NONE)

                    if (changeCategoryState(temp1 - 1, false)) {
                        notifyItemChanged(temp1 - 1, DESELECT_TITLE)
                    }
                }
            }
        }

        val columnIndex = mCurrentColumnIndex
        val rowIndex = mCurrentRowIndex
        if (columnIndex != -1 && rowIndex != -1) {
            if (changeItemState(columnIndex, rowIndex, true)) {
                notifyItemChanged(columnIndex, CHANGE_SELECT)
                if (columnIndex != temp1) {
                    if (changeCategoryState(columnIndex - 1, true)) {
                        notifyItemChanged(columnIndex - 1, SELECT_TITLE)
                    }
                }
            }
        }

    }

    /**
     * The ColumnItem objects are shared with the caller, so adding the hint also changes the
     * caller's favourites list. With a threshold of 2 and two favourites, a third entry, the hint,
     * is appended.
     */
    fun setData(columnItems: List<ColumnItem>) {
        this.columnItems.clear()
        this.columnItems.addAll(columnItems)

        val columnFavList = this.columnItems.filterIsInstance<ColumnFav>()

        if (columnFavList.isNotEmpty() && columnFavList[0].favItems.size <= getEmptyThresholdCount()) {
            columnFavList[0].favItems.add(SelectWrapper(EmptyHint()))
        }
        notifyDataSetChanged()
    }

    /**
     * Out-of-range positions and non-display rows are ignored.
     */
    fun setShowFavGuide(adapterPosition: Int, newPos: Int, isOk: Boolean) {
        if (adapterPosition >= columnItems.size) return
        val display = columnItems[adapterPosition]

        if (display is ColumnDisplay) {
            if (newPos >= display.displayItems.size) return
            val selectWrapper = display.displayItems[newPos]
            selectWrapper.isShowFavGuide = isOk
            if (isOk) {
                notifyItemChanged(adapterPosition, ShowFavGuidePosition(newPos))
            } else {
                notifyItemChanged(adapterPosition, DisMissFavGuidePosition(newPos))
            }
        }
    }

    /**
     * The new favourite goes in at index getNoneFavCount(), just after the fixed leading entries.
     * Selection indices at or after that index shift by one so they still point at the same item:
     * with a count of 1, row 3 becomes 4.
     */
    fun addToFav(data: Any?) {
        if (data == null) return
        val favPos = columnItems.indexOfFirst { it is ColumnFav }
        if (favPos == -1) return
        val columnFav = columnItems[favPos] as ColumnFav
        columnFav.favItems.add(getNoneFavCount(), SelectWrapper(data))
        if (mCurrentColumnIndex == favPos && mCurrentRowIndex >= getNoneFavCount()) mCurrentRowIndex++
        if (mOldColumnIndex == favPos && mOldRowIndex >= getNoneFavCount()) mOldRowIndex++
        val containEmptyHint = columnFav.favItems.any { it.item is EmptyHint }
        // The hint is removed once real entries exceed the threshold: with a threshold of 2, four
        // entries including the hint give 3 > 2.
        if (containEmptyHint && columnFav.favItems.size - 1 > getEmptyThresholdCount()) {
            columnFav.favItems.removeAll { it.item is EmptyHint }
        }

        // The first title in the list is taken as the favourites title.
        val favTitlePos = columnItems.indexOfFirst { it is ColumnTitle }

        var ip = -1
        var jp = -1

        // The labelled run lets return@outside end both loops, so only the first display entry
        // equal to data is flagged.
        run outside@{
            columnItems.forEachIndexed { index, columnItem ->
                if (columnItem is ColumnDisplay) {
                    val temp = columnItem.displayItems.indexOfFirst { wrapper ->
                        wrapper.item == data
                    }
                    if (temp != -1) {
                        columnItem.displayItems[temp].isFav = true
                        ip = index
                        jp = temp
                        return@outside
                    }
                }
            }
        }

        if (ip != -1 && jp != -1) {
            notifyItemChanged(ip, FavPosition(jp))
        }
        notifyItemChanged(favTitlePos, INVALIDATE_TITLE)
        notifyItemChanged(favPos, INVALIDATE_FAV)
    }

    /**
     * Only the current pair is cleared; the old pair is kept.
     */
    fun cleanSelected() {
        val temp1 = mCurrentColumnIndex
        val temp2 = mCurrentRowIndex
        if (temp1 != -1 && temp2 != -1) {
            if (changeItemState(temp1, temp2, false)) {
                notifyItemChanged(temp1, DeselectPosition(temp2))
            }
            mCurrentColumnIndex = -1
            mCurrentRowIndex = -1
        }
    }

    /**
     * Removes the first matching favourite. Selection indices after it shift down by one, and a
     * pair that pointed at the removed entry becomes -1.
     */
    fun deleteFromFav(data: Any) {
        val favPos = columnItems.indexOfFirst { it is ColumnFav }
        if (favPos == -1) return
        val favItems = (columnItems[favPos] as ColumnFav).favItems

        val indexOfFirst = favItems.indexOfFirst { it.item == data }
        if (indexOfFirst != -1) {
            favItems.removeAt(indexOfFirst)
            if (mCurrentColumnIndex == favPos && mCurrentRowIndex > indexOfFirst) {
                mCurrentRowIndex--
            } else if (mCurrentColumnIndex == favPos && mCurrentRowIndex == indexOfFirst) {
                mCurrentColumnIndex = -1
                mCurrentRowIndex = -1
            }
            if (mOldColumnIndex == favPos && mOldRowIndex > indexOfFirst) {
                mOldRowIndex--
            } else if (mOldColumnIndex == favPos && mOldRowIndex == indexOfFirst) {
                mOldColumnIndex = -1
                mOldRowIndex = -1
            }
            // The hint is added again when the list falls to the threshold or below and no hint is
            // present.
            if (favItems.size <= getEmptyThresholdCount() && !favItems.any { t -> t.item is EmptyHint }) {
                favItems.add(SelectWrapper(EmptyHint()))
            }
            val containEmptyHint = favItems.any { it.item is EmptyHint }
            // Delete mode ends when only the fixed entries remain: with a count of 1, the list
            // [fixed, hint] gives 2 - 1 = 1, and the favourites row is fully rebound.
            if (favItems.size - (if (containEmptyHint) 1 else 0) == getNoneFavCount()) {
                isDelete = false
                favViewHolder?.notifyDelete(false)
                notifyItemChanged(favPos)
            }
        } else {
            // Data not found in favourites changes nothing and sends no notification.
            return
        }

        val favTitlePos = columnItems.indexOfFirst { it is ColumnTitle }

        var ip = -1
        var jp = -1

        run outside@{
            columnItems.forEachIndexed { index, columnItem ->
                if (columnItem is ColumnDisplay) {
                    val temp = columnItem.displayItems.indexOfFirst { wrapper -> wrapper.item == data }
                    if (temp != -1) {
                        columnItem.displayItems[temp].isFav = false
                        ip = index
                        jp = temp
                        return@outside
                    }
                }
            }
        }

        if (ip != -1 && jp != -1) {
            notifyItemChanged(ip, FavPosition(jp))
        }
        notifyItemChanged(favTitlePos, INVALIDATE_TITLE)
        notifyItemChanged(favPos, INVALIDATE_FAV)
    }

    fun getCurrentColumnIndex() = mCurrentColumnIndex
    fun getCurrentRowIndex() = mCurrentRowIndex
}
