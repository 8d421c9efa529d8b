/*
 * Picks a random row from a randomly chosen display column and copies its item into a fixed slot
 * of the first favourite or display column. onRandomSelect first finds the source column and row.
 * It writes the item into that slot's RandomHolder and refreshes the slot with a RandomPosition
 * payload. It then notifies the external listener and passes the pick, with its column and row, to
 * _onFavSelectedListener.
 */
package com.eltator.ui.imageedit.secondop.view.base

import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener

abstract class RandomColumnAdapter : ColumnAdapter() {

    var onRandomSelectedListener: OnRandomSelectListener? = null

    val _onRandomSelectedListener: OnRandomSelectListener =
        object : OnRandomSelectListener {
            override fun onRandomSelect() {
                // random() throws if columnItems holds no ColumnDisplay, so at least one must
                // exist before this listener fires.
                val columnDisplay = columnItems.mapNotNull { it as? ColumnDisplay }.random()
                val columnIndex = columnItems.indexOf(columnDisplay)
                // Subclasses bound the row through getRandomRowRange, given the row count and
                // column index. The range must be non-empty and lie within 0 until the row count,
                // or random() or the lookup on the next line throws.
                val random = getRandomRowRange(columnDisplay.displayItems.size, columnIndex).random()
                val selectWrapper = columnDisplay.displayItems[random]
                //得到选中行位置
                val columnFavAfterGuideShow =
                    columnItems.indexOfFirst { it is ColumnFav || it is ColumnDisplay }
                if (columnFavAfterGuideShow == -1) {
                    return
                }
                //获取fav 点击项
                val columnItem = columnItems[columnFavAfterGuideShow] as ColumnItem
                val columnFavItem = when (columnItem) {
                    is ColumnFav -> columnItem.favItems
                    is ColumnDisplay -> columnItem.displayItems
                    else -> emptyList()
                }
                val choiceDead = columnFavItem[randomPosition]
                (choiceDead.item as? RandomHolder)?.item = selectWrapper.item
                notifyItemChanged(
                    columnFavAfterGuideShow,
                    RandomPosition(randomPosition)
                )
                onRandomSelectedListener?.onRandomSelect()
                _onFavSelectedListener.onItemSelected(
                    selectWrapper.item,
                    columnIndex,
                    random,
                    false,
                    selectWrapper.isFav
                )
            }
        }

    abstract fun getRandomRowRange(columnSize: Int, rowSize: Int): IntRange

    abstract val randomPosition: Int

}
