/*
 * Sky menu view built on BaseSecondOpNormalView with a SkyColumnAdapter, no header, and no search
 * handling. Selection calls go to the adapter, and the view also scrolls the list to a matched
 * column.
 */
package com.eltator.ui.imageedit.secondop.view.sky

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltator.ui.imageedit.secondop.view.base.BaseSecondOpNormalView
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchClickListener

class SkySecondOpNormalView : BaseSecondOpNormalView<SkyColumnAdapter> {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun getHeaderView(parent: ViewGroup): View? {
        return null
    }

    override fun getColumnAdapter(): SkyColumnAdapter {
        return SkyColumnAdapter()
    }

    /**
     * The adapter has already told the listener about the selection, so this method only scrolls.
     * A match in column 3 scrolls to position 2, the title above it, and puts it at the top with
     * offset 0. Column 0 leaves the scroll as it is, and a null result does nothing.
     */
    fun selectByTemplateCode(templateCode: String) {
        val findIndex = rvAdapter.selectByTemplateCode(templateCode)
        if (findIndex != null && findIndex.size == 2) {
            when {
                // 是随机按钮
                findIndex[0] == 0 -> {}
                // 不存在
                findIndex[0] == -1 -> {}
                // 是选项
                else -> {
                    val layoutManager = layoutManager
                    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        findIndex[0] - 1, 0
                    )
                }
            }
        }
    }

    //选中第一个item
    fun selectFirst() {
        rvAdapter.selectFirst()
    }

    fun setOnRandomSelectListener(onRandomSelectListener: OnRandomSelectListener) {
        // The listener is kept on the adapter, which passes it to the column holders it creates.
        rvAdapter.onRandomSelectedListener = onRandomSelectListener
    }

    /**
     * Search clicks are ignored in the sky menu.
     */
    override fun setSearchClickListener(onSearchClickListener: OnSearchClickListener) {

    }
}
