/*
 * Holder for a column title row, inflated from item_column_title. It shows the title with its
 * selected state, and in column 0 it can also show a delete toggle. A click on the toggle asks
 * onDeleteClickedListener for the new delete mode, then redraws the icon and the completion label
 * to match. bind and showDeleteIcon apply the same visibility rules from the state the adapter
 * passes in.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.listener.OnDeleteClickedListener

open class CommonColumnTitleViewHolder (parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).
    inflate(R.layout.item_column_title, parent, false)) {

    lateinit var tvTitle: TextView
    /**
     * While this is null, clicks on the delete area change nothing. That is the case for holders
     * RecommendColumnAdapter creates for unknown view types.
     */
    var onDeleteClickedListener: OnDeleteClickedListener? = null

    private lateinit var llDelete: View
    private lateinit var ivDelete: ImageView
    private lateinit var tvDeleteComplete: TextView

    /**
     * Last bound title. notifySelection reads its isSelected again, so the highlight can refresh
     * without a full rebind.
     */
    private var columnTitle: ColumnTitle? = null

    init {
        tvTitle = itemView.findViewById(R.id.tvTitle)
        llDelete = itemView.findViewById(R.id.llDelete)
        ivDelete = itemView.findViewById(R.id.ivDelete)
        tvDeleteComplete = itemView.findViewById(R.id.tvDeleteComplete)

        // The listener owns the delete mode; the holder only mirrors the Boolean it returns. A
        // null listener or a null result leaves the icon unchanged.
        llDelete.setOnClickListener {
            onDeleteClickedListener?.onDeleteClicked()?.let { bindChangeDelete(it) }
        }
    }

    private fun bindChangeDelete(isDelete: Boolean) {
        if (isDelete) {
            ivDelete.setImageResource(R.drawable.ic_second_op_delete_complete)
            tvDeleteComplete.visibility = View.VISIBLE
        } else {
            ivDelete.setImageResource(R.drawable.ic_second_op_delete)
            tvDeleteComplete.visibility = View.GONE
        }
    }

    /**
     * Only column 0 may show the delete area, and only when isShowDeleteIcon is true. For example,
     * columnIndex 0 with isShowDeleteIcon true and isDelete true shows the complete icon and the
     * label. Any columnIndex other than 0 always hides the area.
     */
    open fun bind(columnTitle: ColumnTitle, columnIndex: Int, isDelete: Boolean = false, isShowDeleteIcon : Boolean) {
        this.columnTitle = columnTitle
        tvTitle.text = columnTitle.title
        tvTitle.isSelected = columnTitle.isSelected

        when(columnIndex) {
            0 -> {
                if (isShowDeleteIcon) {
                    llDelete.visibility = View.VISIBLE
                    ivDelete.visibility = View.VISIBLE
                    bindChangeDelete(isDelete)
                } else {
                    llDelete.visibility = View.GONE
                }
            }
            else -> {
                llDelete.visibility = View.GONE
            }
        }
    }

    @Deprecated("")
    fun notifySelected(selected: Boolean) {
        tvTitle.isSelected = selected
    }

    fun notifySelection() {
        // A holder that was never bound reads false here.
        tvTitle.isSelected = columnTitle?.isSelected ?: false
    }

    /**
     * Applies the same visibility rules as bind without touching the title, so delete state can
     * refresh in place.
     */
    fun showDeleteIcon(isDelete: Boolean, isShowDeleteIcon: Boolean, columnIndex: Int) {
        when(columnIndex) {
            0 -> {
                if (isShowDeleteIcon) {
                    llDelete.visibility = View.VISIBLE
                    ivDelete.visibility = View.VISIBLE
                    bindChangeDelete(isDelete)
                } else {
                    llDelete.visibility = View.GONE
                }
            }
            else -> {
                llDelete.visibility = View.GONE
            }
        }
    }
}
