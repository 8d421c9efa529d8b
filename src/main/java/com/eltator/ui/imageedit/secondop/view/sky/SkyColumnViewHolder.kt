/*
 * Column holder for the sky menu: each row gets a SkyRowNormalAdapter, which passes both the item
 * listener and the random-button listener down to its cells.
 */
package com.eltator.ui.imageedit.secondop.view.sky

import android.view.ViewGroup
import com.eltator.ui.imageedit.secondop.view.base.ColumnViewHolder
import com.eltator.ui.imageedit.secondop.view.base.RowAdapter
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener

class SkyColumnViewHolder(
    parent: ViewGroup,
    onItemSelectedListener: OnItemSelectedListener,
    private val onRandomSelectListener: OnRandomSelectListener
) : ColumnViewHolder(parent, false, onItemSelectedListener) {


    override fun genAdapter(): RowAdapter {
        return SkyRowNormalAdapter(_onFavSelectedListener, onRandomSelectListener)
    }

    /**
     * Delete mode has no effect on sky columns.
     */
    override fun notifyDelete(isDelete: Boolean) {
    }


}
