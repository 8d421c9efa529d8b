/*
 * Shows the draft list under a layout with a title bar: it inflates fragment_draft2, passes the
 * tvTitle view to ImmersionManager.statusBar, and appends a plain RecyclerView or a
 * FullRecyclerView to llRoot. Argument parsing, grid setup, data loading and click handling are
 * all inherited from DraftFragment.
 */
package com.eltator.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.base.activity.manager.immersion.ImmersionManager
import com.eltator.view.greedolayout.FullRecyclerView

class Draft2Fragment: DraftFragment() {

    override fun onCreateViewProxy(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        val contentView = setContentView(R.layout.fragment_draft2)
        val llRoot = contentView.findViewById<LinearLayout>(R.id.llRoot)
        ImmersionManager.statusBar(contentView.findViewById<View>(R.id.tvTitle))
        // rv must be assigned before initRecyclerView, which reads the lateinit field; a null
        // regularRecyclerView falls back to FullRecyclerView.
        rv = if (regularRecyclerView == true) RecyclerView(context) else  FullRecyclerView(context)
        llRoot.addView(rv)
       initRecyclerView()
        initListener()
        if(autoRefresh == true || needRefresh) {
            refresh()
            needRefresh = false
        }
    }



    companion object {
        /**
         * Returns a Draft2Fragment but uses the parent's argument keys, so the inherited onCreate
         * reads these flags.
         */
        fun newInstance(autoRefresh: Boolean, regularRecyclerView:Boolean = false): Draft2Fragment {
            val fm = Draft2Fragment()
            val bd = Bundle()
            bd.putBoolean(AUTO_REFRESH, autoRefresh)
            bd.putBoolean(REGULAR_RECYCLER_VIEW, regularRecyclerView)
            fm.arguments = bd
            return fm
        }
    }


}
