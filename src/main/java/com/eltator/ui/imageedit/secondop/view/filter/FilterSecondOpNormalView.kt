/*
 * Filter version of the second-op list view. It supplies a FilterColumnAdapter and no header view.
 * It passes current-item lookup, rollback and template-code selection to that adapter, held as
 * rvAdapter, then scrolls the list to the matched column.
 */
package com.eltator.ui.imageedit.secondop.view.filter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltator.R
import com.eltator.model.imageedit.ResourcesModel
import com.eltator.ui.imageedit.secondop.view.base.BaseSecondOpNormalView
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchClickListener

class FilterSecondOpNormalView : BaseSecondOpNormalView<FilterColumnAdapter> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun getColumnAdapter(): FilterColumnAdapter = FilterColumnAdapter()

    override fun getHeaderView(parent: ViewGroup): View? = null

    fun getCurrentFilterItem(): ResourcesModel.ResourceItem? = rvAdapter.currentFilterItem

    fun rollback() {
        rvAdapter.rollback()
    }

    fun notifyItem() {

    }

    /**
     * The adapter does the selection, and this method only scrolls. For example, a result of [5,
     * 2] moves position 4 to the top with zero offset. A null result, an array of another size, or
     * a first entry of 0 or -1 leaves the scroll as it is.
     */
    fun selectByTemplateCode(code: String) {
        val indexArr = rvAdapter.selectByTemplateCode(code)
        if (indexArr != null && indexArr.size == 2 &&
                indexArr[0] != 0 && indexArr[0] != -1) {
            val manager = layoutManager
            if (manager is LinearLayoutManager) {
                manager.scrollToPositionWithOffset(indexArr[0] - 1, 0)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setSearchClickListener(l: OnSearchClickListener) {
        // Each touch event on etSearchKeyword, not only a tap, calls onSearchClick. Returning true
        // consumes the event, so touches never reach the field itself. With no headerView or no
        // such field, nothing is registered.
        val tvSearch = headerView?.findViewById<EditText>(R.id.etSearchKeyword)
        tvSearch?.run {
            this.setOnTouchListener { v, event ->
                l.onSearchClick()
                true
            }
        }
    }
}
