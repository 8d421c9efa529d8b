/*
 * Lists the background-change panel as columnItems, where each entry is a title, a favourites row
 * or a display row. View type 0 maps to a title holder, 1 to the favourites row holder and 2 to
 * display-row holders. The title's delete button flips the shared isDelete flag and pushes it to
 * the remembered favourites holder. selectByTemplateCode and selectTransparent find an item by its
 * content and report it, with its row and column indices, through _onFavSelectedListener.
 */
package com.eltator.ui.imageedit.secondop.view.bg

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgTransparentItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnFav
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.base.RandomColumnAdapter
import com.eltator.ui.imageedit.secondop.view.listener.OnAddAlbumClickListener
import com.eltator.ui.imageedit.secondop.view.listener.OnDeleteClickedListener
import com.eltator.ui.imageedit.secondop.view.recommend.CommonColumnTitleViewHolder

class ChangeBgColumnAdapter : RandomColumnAdapter() {

    override fun getNoneFavCount(): Int = 3
    override val randomPosition: Int
        get() = 1

    /**
     * Every column index is eligible whatever rowSize is; for columnSize 5 the range is 0..4.
     */
    override fun getRandomRowRange(columnSize: Int, rowSize: Int): IntRange {
        return 0 until columnSize
    }

    var onAddAlbumClickListener: OnAddAlbumClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch binds only when the holder type matches the item type; a mismatched pair is
        // left unbound rather than cast.
        when (val columnItem = columnItems[position]) {
            is ColumnTitle -> {
                if (holder is CommonColumnTitleViewHolder) {
                    holder.bind(columnItem, position, isDelete, isShowDeleteIcon)
                }
            }
            is ColumnFav -> {
                if (holder is ColumnViewHolder)
                    holder.bind(columnItem.favItems)
            }
            is ColumnDisplay -> {
                if (holder is ColumnViewHolder)
                    holder.bind(columnItem.displayItems)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                CommonColumnTitleViewHolder(parent).apply {
                    onDeleteClickedListener = object : OnDeleteClickedListener {
                        // Returns the new state to the title holder after forwarding it to the
                        // favourites row.
                        override fun onDeleteClicked(): Boolean {
                            isDelete = !isDelete
                            // favViewHolder is set only once a type-1 holder has been created;
                            // until then only the flag changes.
                            favViewHolder?.notifyDelete(isDelete)
                            return isDelete
                        }
                    }
                }
            }
            1 -> {
                // Only the favourites row receives the delete, add-album and random listeners;
                // display rows get the add-to-fav listener instead.
                ChangeBgColumnViewHolder(parent, true, _onFavSelectedListener, onDeleteListener, onAddAlbumClickListener, _onRandomSelectedListener).apply {
                    init()
                    // Kept so the delete toggle can reach this row; a later type-1 holder would
                    // replace this reference.
                    favViewHolder = this
                }
            }
            2 -> ChangeBgColumnViewHolder(parent, false, _onFavSelectedListener, onAddToFavListener = onAddToFavListener).apply {
                init()
            }
            else -> {
                // Unknown view types fall back to a title holder with no delete listener.
                CommonColumnTitleViewHolder(parent)
            }
        }
    }

    //返回rowIndex, columnIndex；
    fun selectByTemplateCode(templateCode: String): IntArray? {
        // Rows after a match are skipped, so if a template code appears in several display rows,
        // the first matching row wins.
        var rowIndex = -1
        var columnIndex = -1
        columnItems.forEachIndexed { index, columnItem ->
            if (rowIndex == -1 && columnItem is ColumnDisplay) {
                val index2 = columnItem.displayItems.indexOfFirst { item ->
                    item.item is TemplateListItem && item.item.templateCode == templateCode
                }
                if (index2 != -1) {
                    rowIndex = index
                    columnIndex = index2
                }
            }
        }
        // On a match in row 3, column 2, the listener is told about that item and intArrayOf(3, 2)
        // is returned; with no match, null is returned and the listener is not called.
        if (rowIndex != -1 && columnIndex != -1) {
            val selectWrapper = (columnItems[rowIndex] as ColumnDisplay).displayItems[columnIndex]
            _onFavSelectedListener?.onItemSelected(selectWrapper.item, rowIndex, columnIndex)
            return intArrayOf(rowIndex, columnIndex)
        }
        return null
    }

    /**
     * Selects the first ChangeBgTransparentItem in the first favourites row; if either lookup
     * fails it returns without notifying anyone.
     */
    fun selectTransparent() {
        val rowIndex = columnItems.indexOfFirst { it is ColumnFav }
        if (rowIndex == -1) return
        val columnIndex = (columnItems[rowIndex] as ColumnFav).favItems.indexOfFirst { it.item is ChangeBgTransparentItem }
        if (columnIndex == -1) return
        val wrapper = (columnItems[rowIndex] as ColumnFav).favItems[columnIndex]
        val item = wrapper.item
        _onFavSelectedListener?.onItemSelected(item, rowIndex, columnIndex)
    }
}
