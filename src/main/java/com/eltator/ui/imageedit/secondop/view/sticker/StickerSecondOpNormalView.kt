/*
 * The sticker panel's normal (non-search) view, built on BaseSecondOpNormalView. It supplies a
 * StickerColumnAdapter for the columns and inflates a sticker-specific header. It also wires the
 * header's search icon so a tap first fires onKeyboardUpListener and then the given search
 * listener.
 */
package com.eltator.ui.imageedit.secondop.view.sticker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.base.BaseSecondOpNormalView
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchClickListener
import com.eltator.util.ComboKiller

class StickerSecondOpNormalView : BaseSecondOpNormalView<StickerColumnAdapter> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Returns a new adapter on every call.
     */
    override fun getColumnAdapter(): StickerColumnAdapter {
        return StickerColumnAdapter()
    }

    override fun setSearchClickListener(listener: OnSearchClickListener) {
        // If headerView is null, no view lookup happens and null is passed on to ComboKiller.
        ComboKiller.bindClickListener(headerView?.findViewById<View>(R.id.ivSearch), View.OnClickListener {
            // Keyboard-up is signalled before the search callback runs.
            onKeyboardUpListener?.onKeyboardUp()
            listener.onSearchClick()
        })
    }

    override fun getHeaderView(parent: ViewGroup): View? {
        // Inflated with attachToRoot false: parent supplies layout params, and the caller is
        // responsible for adding the view.
        return LayoutInflater.from(context).inflate(
                R.layout.view_sticker_second_op_top,
                parent,
                false
            )
    }
}
