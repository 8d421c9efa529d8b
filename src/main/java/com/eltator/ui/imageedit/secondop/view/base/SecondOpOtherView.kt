/*
 * An OtherView that inflates view_search_suggest and keeps its llKeyword container once it is
 * inflated. setKeywordList fills that container with one TextView per keyword, and clicking a
 * TextView sends its keyword to onSearchKeywordClickListener. afterInflate must run before
 * setKeywordList, because llKeyword is lateinit.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchKeywordClickListener
import com.eltator.view.state.view.OtherView

class SecondOpOtherView : OtherView {
    private lateinit var llKeyword: LinearLayout

    var onSearchKeywordClickListener: OnSearchKeywordClickListener? = null

    override fun getLayout(): Int {
        return R.layout.view_search_suggest
    }

    override fun afterInflate(view: View) {
        llKeyword = view.findViewById(R.id.llKeyword)
    }

    /**
     * Appends without clearing, so calling this twice adds the whole list again after the earlier
     * keywords.
     */
    fun setKeywordList(context: Context, list: List<String>) {
        list.map { keyword ->
            val tv = TextView(context)
            tv.text = keyword
            tv.setTextColor(Color.parseColor("#CC000000"))
            tv.textSize = 15f
            tv.setOnClickListener {
                onSearchKeywordClickListener?.onSearchKeywordClick(keyword)
            }
            tv
        }.forEach {
            llKeyword.addView(it)
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.leftMargin = Utils.dip2px(20)
            }
        }
    }
}
