/*
 * The recommend panel's outer view. genNormalView supplies a RecommendSecondOpNormalView, and each
 * public call here hands its work to that view. The search hint and search-result text come from
 * template string resources.
 */
package com.eltator.ui.imageedit.secondop.view.recommend

import android.content.Context
import android.util.AttributeSet
import com.eltator.R
import com.eltator.ui.imageedit.secondop.fusion.FusionChangeBgHelper
import com.eltator.ui.imageedit.secondop.view.base.BaseSecondOpView
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener

class RecommendSecondOpView : BaseSecondOpView<RecommendSecondOpNormalView> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun genNormalView(): RecommendSecondOpNormalView {
        return RecommendSecondOpNormalView(context)
    }

    override fun getSearchHintText() = context.getString(R.string.second_search_hint_template)

    /**
     * Returns the resource id rather than resolved text, unlike getSearchHintText.
     */
    override fun getSearchResultRelateText() = R.string.search_result_hint_template

    fun selectByTemplateCode(templateCode: String) {
        normalView.selectByTemplateCode(templateCode)
    }

    fun selectFirst() {
        normalView.selectFirst()
    }

    /**
     * Passes the columns straight to the normal view.
     */
    override fun setData(data: List<ColumnItem>) {
        normalView.setData(data)
    }

    fun setFusionChangeBgHelper(fusionChangeBgHelper: FusionChangeBgHelper) {
        // The helper gets this view as its content view before the normal view stores it and calls
        // initView on it.
        fusionChangeBgHelper.setContentView(this)
        normalView.setFusionChangeBgHelper(fusionChangeBgHelper);
    }

    fun setOnRandomSelectListener(onRandomSelectListener: OnRandomSelectListener) {
        normalView.setOnRandomSelectListener(onRandomSelectListener)
    }
}
