/*
 * Shows every stored draft in a two-column staggered grid and opens the editor for a tapped draft.
 * The view model returns the DAO's LiveData list, and each non-null emission replaces the
 * adapter's contents through setDatas. Taps on a card or on its edit area both go through
 * jumpToEditActivity, which remembers the DraftEntity and runs a ReadingPicFileTask on a
 * background executor. putAddtionIntentExtra, an EditEntrance override, attaches that remembered
 * entity to an outgoing intent and then clears it.
 */
package com.eltator.ui.draft

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telmetor.baseframework.utils.Utils
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.R
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.EditEntrance
import com.eltator.ui.ReadingPicFileTask
import kotlinx.android.synthetic.main.activity_draft.*

class DraftActivity : EditEntrance(), DraftClickListener {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, DraftActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Created on first access, which happens in onCreate, through the factory that builds a
    // DraftRepository over the database DAO.
    private val mViewModel: DraftViewModel by lazy {
        ViewModelProvider(this, DraftViewModelFactory(context))[DraftViewModel::class.java]
    }

    lateinit var mAdapter: DraftAdapter
    lateinit var layoutManager: StaggeredGridLayoutManager
    // The draft chosen for editing, held from jumpToEditActivity until putAddtionIntentExtra
    // consumes it; null at other times.
    private var draftEntityToEnter: DraftEntity? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft)
        mRoot = root as ViewGroup
        initRecyclerView()
        initListener()
        // A null emission is ignored, so the list already shown stays in place.
        mViewModel.initAllDraft().observe(this, Observer {
            if (it != null) {
                mAdapter.setDatas(it)
            }
        })
    }

    private fun initListener() {

    }

    private fun initRecyclerView() {
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.layoutManager = layoutManager
        mAdapter = DraftAdapter(this)
        rv.adapter = mAdapter
        // Wider outer margins on the left and right column, narrower gap between them
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                // Span 0 gets 10dp left and 5dp right, and span 1 gets the mirror, so both outer
                // edges are 10dp and the gap between the columns adds up to 10dp.
                if (params.spanIndex == 0) {
                    outRect.left = Utils.dip2px(10)
                    outRect.right = Utils.dip2px(5)
                } else {
                    outRect.left = Utils.dip2px(5)
                    outRect.right = Utils.dip2px(10)
                }
                outRect.bottom = Utils.dip2px(8)
            }
        }
        rv.addItemDecoration(itemDecoration)
    }


    override fun onEdit(draft: Draft, rect: Rect) {
        jumpToEditActivity(draft, rect)
    }

    // Tapping the card and tapping its edit area both lead to the same editor launch.
    override fun onInfo(draft: Draft, rect: Rect) {
        jumpToEditActivity(draft, rect)
    }

    fun onBack(v: View) {
        onBackPressed()
    }

    private fun jumpToEditActivity(draft: Draft, rect: Rect) {
        // The click is reported before the type check, so it is counted even for a draft that is
        // not a DraftEntity.
        StatisticWrapper.reportWithCredit(this, "Template_Draft_Edit_BtnClick")
        // Cleared first, so a draft that is not a DraftEntity leaves no earlier entry behind to be
        // attached.
        draftEntityToEnter = null
        if (draft !is DraftEntity) {
            return
        }
        draftEntityToEnter = draft
        // The rect holds the thumbnail's on-screen bounds, measured by DraftItemView when it was
        // tapped.
        val task = ReadingPicFileTask(draft.source, null, this, rect, null, false, false,
                isEntrance = false)
        task.executeOnExecutor(VersaExecutor.background())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        returnAnimFromEditActivity(requestCode, resultCode, data)
    }


    override fun putAddtionIntentExtra(putIntent: Intent) {
        putIntent.putExtra("DRAFT_ENTITY", draftEntityToEnter)
        // Cleared after use, so a later intent does not carry this draft again.
        draftEntityToEnter = null
    }


}
