/*
 * Draws the transparent-background cell of a row and shows whether it is selected. It inflates
 * item_change_bg_transparent and looks up its child views. Both bind overloads only toggle the
 * selection overlay from the select flag.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener

class TransparentChildItem : NormalChildItem<Any>() {

    private var ivThumb: ImageView? = null
    private var tvTitle: TextView? = null
    private var ivPro: ImageView? = null
    private var viewSelected: View? = null

    var onAddToFavListener: OnAddToFavListener? = null

    override fun bind(item: Any, select: Boolean, isDelete: Boolean, isShowDeleteIcon: Boolean, viewHolder: RecyclerView.ViewHolder) {
        showSelect(select)
    }

    /**
     * The base class handles the select flag first, then the overlay is updated to match.
     */
    override fun bind(select: Boolean) {
        super.bind(select)
        showSelect(select)
    }

    /**
     * Looks views up inside normalChildView, so it must run after that view exists; the non-null
     * assertions on ivPro and viewSelected throw otherwise.
     */
    override fun findViewById() {
        ivThumb = normalChildView?.findViewById(R.id.ivThumb)
        tvTitle = normalChildView?.findViewById(R.id.tvTitle)
        ivPro = normalChildView!!.findViewById(R.id.ivPro)
        viewSelected = normalChildView!!.findViewById(R.id.viewSelected)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_change_bg_transparent
    }

    /**
     * A null viewSelected makes this a no-op.
     */
    private fun showSelect(select: Boolean) {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout, so toggling
        // selection does not resize the cell.
        viewSelected?.apply { visibility = if (select) View.VISIBLE else View.INVISIBLE }
    }


}
