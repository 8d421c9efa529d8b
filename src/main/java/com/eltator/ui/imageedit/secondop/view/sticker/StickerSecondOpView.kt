/*
 * Sticker variant of the second-level operation panel. It supplies a StickerSecondOpNormalView as
 * the normal view, forwards column data straight to it, and provides sticker-specific search
 * strings.
 */
package com.eltator.ui.imageedit.secondop.view.sticker

import android.content.Context
import android.util.AttributeSet
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.base.BaseSecondOpView
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem

class StickerSecondOpView : BaseSecondOpView<StickerSecondOpNormalView> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun genNormalView(): StickerSecondOpNormalView {
        return StickerSecondOpNormalView(context)
    }

    /**
     * Data goes straight to the normal view, which passes it on to its column adapter.
     */
    override fun setData(data: List<ColumnItem>) {
        normalView.setData(data)
    }

    /**
     * Returns a string resource id; the caller resolves the text.
     */
    override fun getSearchResultRelateText(): Int {
        return R.string.search_result_hint_sticker
    }

    override fun getSearchHintText(): String = context.getString(R.string.second_search_hint_sticker)

}
