/*
 * Specializes the generic second-operation panel for change background. It builds a
 * ChangeBgSecondOpNormalView as the normal view, uses material search hint and result texts, and
 * hides the search title. Data, listeners and selection calls are forwarded unchanged to that
 * normal view.
 */
package com.eltator.ui.imageedit.secondop.view.bg

import android.content.Context
import android.util.AttributeSet

import com.eltator.R
import com.eltator.ui.imageedit.secondop.fusion.FusionChangeBgHelper
import com.eltator.ui.imageedit.secondop.view.base.BaseSecondOpView
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.listener.OnAddAlbumClickListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener

/**
 *  换背景二阶段 view
 */
class ChangeBgSecondOpView: BaseSecondOpView<ChangeBgSecondOpNormalView> {
    /**
     * Built from the context alone, so any XML attributes of this view do not reach it.
     */
    override fun genNormalView(): ChangeBgSecondOpNormalView = ChangeBgSecondOpNormalView(context)

    override fun getSearchHintText(): String = context.getString(R.string.second_search_hint_material)

    override fun getSearchResultRelateText() = R.string.search_result_hint_material

    override fun searchShowTitle(): Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The whole list replaces the normal view's data in one call.
     */
    override fun setData(list: List<ColumnItem>) {
        normalView.setData(list)
    }

    fun setAddAlbumClickListener(onAddAlbumClickListener: OnAddAlbumClickListener) {
        normalView.setOnAddAlbumClickListener(onAddAlbumClickListener)
    }

    fun selectByTemplateCode(templateCode: String) {
        normalView.selectByTemplateCode(templateCode)
    }

    /**
     * Forwards to selectTransparent, which has a different name on the normal view.
     */
    fun selectTransparentBg() {
        normalView.selectTransparent()
    }

    fun setFusionChangeBgHelper(fusionChangeBgHelper: FusionChangeBgHelper) {
        // The helper receives this outer view before the normal view calls initView, so the
        // content view is already set when initView runs.
        fusionChangeBgHelper.setContentView(this)
        normalView.setFusionChangeBgHelper(fusionChangeBgHelper)
    }

    fun setOnRandomSelectListener(onRandomSelectListener: OnRandomSelectListener) {
        normalView.setOnRandomSelectListener(onRandomSelectListener)
    }
}
