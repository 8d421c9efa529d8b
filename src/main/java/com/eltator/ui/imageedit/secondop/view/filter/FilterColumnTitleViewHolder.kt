/*
 * Adds the art-effect icon to the left of a column title when that title carries the STYLE_FILTER
 * marker, with 2dp of padding beside it.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import android.view.ViewGroup

import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.recommend.CommonColumnTitleViewHolder
import com.eltator.util.DisplayUtil

class FilterColumnTitleViewHolder(parent: ViewGroup) : CommonColumnTitleViewHolder(parent) {

    override fun bind(columnTitle: ColumnTitle, position: Int, delete: Boolean, showDeleteIcon: Boolean) {
        super.bind(columnTitle, position, delete, showDeleteIcon)
        // The null branch clears any icon left over from an earlier bind, since holders are
        // recycled between titles.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(
            if (columnTitle.payloads.contains(STYLE_FILTER)) {
                itemView.resources.getDrawable(R.drawable.icon_effect_art)
            } else {
                null
            },
            null,
            null,
            null
        )
        tvTitle.compoundDrawablePadding = DisplayUtil.dip2px(itemView.context, 2f)
    }

    companion object {
        /**
         * A plain object used as an identity marker, so contains matches only this exact instance.
         */
        val STYLE_FILTER = Any()
    }
}
