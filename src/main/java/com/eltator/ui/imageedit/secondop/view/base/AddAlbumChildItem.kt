/*
 * Shows a fixed "add album" entry from item_add_album that binds no item data. A click on its
 * flAddAlbum container is passed to onAddAlbumClickListener. The click handler is attached only if
 * findViewById found flAddAlbum before setOnListener ran.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.listener.OnAddAlbumClickListener

class AddAlbumChildItem:NormalChildItem<Any>() {

    private var flAddAlbum:ViewGroup? = null

    var onAddAlbumClickListener:OnAddAlbumClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.item_add_album
    }

    override fun findViewById() {
        flAddAlbum = normalChildView.findViewById(R.id.flAddAlbum)
    }

    /**
     * Binds nothing, so the entry looks the same whatever the item, selection or position.
     */
    override fun bind(
        item: Any,
        selected: Boolean,
        first: Boolean,
        last: Boolean,
        viewHolder: RecyclerView.ViewHolder
    ) {

    }

    override fun setOnListener() {
        super.setOnListener()
        flAddAlbum?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener is read at click time, so it can be assigned after setOnListener
                // has run; while it is null a click does nothing.
                onAddAlbumClickListener?.onAddAlbumClick()
            }
        })
    }

}
