/*
 * The list part of the recommend panel: a BaseSecondOpNormalView whose column adapter is a
 * RecommendColumnAdapter and whose header holds the search entry. It forwards selection,
 * random-pick and search clicks to that adapter and header. It also scrolls the list to a template
 * chosen by code. An optional FusionChangeBgHelper receives this view's attach and detach
 * callbacks.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltator.R
import com.eltator.ui.imageedit.secondop.fusion.FusionChangeBgHelper
import com.eltator.ui.imageedit.secondop.view.base.BaseSecondOpNormalView
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchClickListener
import com.eltator.util.ComboKiller

class RecommendSecondOpNormalView : BaseSecondOpNormalView<RecommendColumnAdapter> {
    /**
     * Null until setFusionChangeBgHelper runs; the attach and detach callbacks skip it while it is
     * null.
     */
    private var fusionChangeBgHelper: FusionChangeBgHelper? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getColumnAdapter(): RecommendColumnAdapter = RecommendColumnAdapter()

    override fun getHeaderView(parent: ViewGroup) = LayoutInflater.from(context).inflate(R.layout.view_recommend_second_op_top, parent, false)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        fusionChangeBgHelper?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // The helper is notified before the view tree is detached
        fusionChangeBgHelper?.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    fun selectByTemplateCode(templateCode: String) {
        val result = rvAdapter.selectByTemplateCode(templateCode)
        // Scrolling happens only for a row index other than -1 and 0.
        if (result != null && result.size == 2 && result[0] != -1 && result[0] != 0) {
            // 暂定总是有2个值 一个row position 一个是column position
            if (result[0] != -1) {
                val targetIndex = result[0]
                val manager = layoutManager
                if (manager is LinearLayoutManager) {
                    // Puts the row above the target at the top with no offset. For row 5 the list
                    // starts at row 4, leaving one row visible above the selection.
                    manager.scrollToPositionWithOffset(targetIndex - 1, 0)
                }
            }
        }
    }

    fun selectFirst() {
        rvAdapter.selectFirst()
    }

    fun setFusionChangeBgHelper(fusionChangeBgHelper: FusionChangeBgHelper) {
        this.fusionChangeBgHelper = fusionChangeBgHelper
        // initView runs right away on each helper that is set.
        fusionChangeBgHelper.initView()
    }


    fun setOnRandomSelectListener(onRandomSelectListener: OnRandomSelectListener) {
        rvAdapter.onRandomSelectedListener = onRandomSelectListener
    }

    override fun setSearchClickListener(onSearchClickListener: OnSearchClickListener) {
        // The keyboard-up listener is told before the search click is passed on.
        ComboKiller.bindClickListener(headerView?.findViewById(R.id.llSearch), View.OnClickListener {
            onKeyboardUpListener?.onKeyboardUp()
            onSearchClickListener.onSearchClick()
        })
    }
}
