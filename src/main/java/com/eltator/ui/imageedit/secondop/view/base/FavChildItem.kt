/*
 * Wraps another list-cell item inside a favorites cell that can show a delete button. The base
 * init inflates this layout and nests the wrapped item's view into fl. Each bind stores the item,
 * forwards it to the wrapped item, and shows or hides ivClose from isDelete. A click on ivClose
 * passes the last bound item to onDeleteListener.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.eltator.R

class FavChildItem(val normalChildItem: NormalChildItem<Any>) :
    NormalChildItem<Any>() {

    private var ivClose: ImageView? = null
    internal var fl: ViewGroup? = null

    var onDeleteListener: OnDeleteListener<Any>? = null
    /**
     * Read only during the full bind, so a change shows on the next full bind.
     */
    var isDelete: Boolean = false
    private var item: Any? = null

    override fun getLayoutId(): Int = R.layout.item_fav

    override fun findViewById() {
        ivClose = normalChildView.findViewById(R.id.ivClose)
        fl = normalChildView.findViewById(R.id.fl)
    }

    override fun setOnListener() {
        super.setOnListener()
        ivClose?.setOnClickListener {
            onDeleteListener?.onDeleteListener(item)
        }
    }

    override fun bind(
        item: Any,
        selected: Boolean,
        favorite: Boolean,
        showGuide: Boolean,
        viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
    ) {
        this.item = item
        normalChildItem.bind(item, selected, favorite, showGuide, viewHolder)
        ivClose?.visibility = if (isDelete) View.VISIBLE else View.GONE
    }

    override fun bind(selected: Boolean) {
        super.bind(selected)
        normalChildItem.bind(selected)
    }
}
