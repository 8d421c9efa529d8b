/*
 * Provides the change-background column list: a header with a search button on top and a
 * ChangeBgColumnAdapter for the items. Album, random-select and selection calls are passed
 * straight to that adapter. A FusionChangeBgHelper, once set, is initialized at once and then
 * follows this view's window attach and detach.
 */
package com.eltator.ui.imageedit.secondop.view.bg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.eltator.R
import com.eltator.ui.imageedit.secondop.fusion.FusionChangeBgHelper
import com.eltator.ui.imageedit.secondop.view.base.BaseSecondOpNormalView
import com.eltator.ui.imageedit.secondop.view.listener.OnAddAlbumClickListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchClickListener
import com.eltator.util.ComboKiller

class ChangeBgSecondOpNormalView: BaseSecondOpNormalView<ChangeBgColumnAdapter> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // 增加置顶view
    override fun getHeaderView(parent: ViewGroup) = LayoutInflater.from(context).inflate(R.layout.view_change_bg_second_op_top, parent, false)

    override fun getColumnAdapter(): ChangeBgColumnAdapter = ChangeBgColumnAdapter()

    override fun setSearchClickListener(onSearchClickListener: OnSearchClickListener) {
        // The header may be null, so the lookup uses a safe call. The keyboard listener runs
        // before the search callback.
        ComboKiller.bindClickListener(headerView?.findViewById<View>(R.id.btn_search)) {
            // 收起虚拟键盘
            onKeyboardUpListener?.onKeyboardUp()
            onSearchClickListener.onSearchClick()
        }
    }

    fun setOnAddAlbumClickListener(onAddAlbumClickListener: OnAddAlbumClickListener) {
        rvAdapter.onAddAlbumClickListener = onAddAlbumClickListener
    }

    fun selectByTemplateCode(templateCode: String) {
        // A valid result holds exactly two entries; only the first, an adapter position, is used
        // here.
        val selectedPos = rvAdapter.selectByTemplateCode(templateCode)
        // 判断返回的position是否有效
        if (selectedPos == null || selectedPos.size != 2) {
            return
        }

        // -1 means no match. 0 leaves nothing to scroll, because the target is the position before
        // the match.
        if (selectedPos[0] == -1 || selectedPos[0] == 0) {
            return
        }

        if (selectedPos[0] != -1) {
            val manager = layoutManager as? LinearLayoutManager ?: return
            // Puts the item before the match at the top edge, so the match stays in view with one
            // neighbour above it. For example, a match at 5 scrolls position 4 to offset 0. A
            // layout manager that is not a LinearLayoutManager skips the scroll.
            manager.scrollToPositionWithOffset(selectedPos[0] - 1, 0)
        }
    }

    fun selectTransparent() {
        rvAdapter.selectTransparent()
    }

    /**
     * Stays null until set, and the window callbacks skip it until then.
     */
    private var fusionChangeBgHelper: FusionChangeBgHelper? = null
    fun setFusionChangeBgHelper(fusionChangeBgHelper: FusionChangeBgHelper) {
        this.fusionChangeBgHelper = fusionChangeBgHelper
        // initView runs as soon as the helper is set, so the header and adapter must already
        // exist.
        fusionChangeBgHelper.initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The helper is notified after super on attach and before super on detach, so it is active
        // only between the two.
        fusionChangeBgHelper?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        fusionChangeBgHelper?.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    fun setOnRandomSelectListener(onRandomSelectListener: OnRandomSelectListener) {
        rvAdapter.onRandomSelectedListener = onRandomSelectListener
    }
}
