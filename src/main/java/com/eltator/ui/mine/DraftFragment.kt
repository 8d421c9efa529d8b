/*
 * Lists saved drafts in a two-column staggered grid and handles edit, delete and hint actions on
 * them. Arguments read in onCreate pick the list view class and whether loading starts when the
 * view is built. refresh subscribes to the view model's draft list and count LiveData, feeding the
 * adapter and onNumberChangeListener. Edit and info clicks both hand the draft to the host home
 * activity and start ReadingPicFileTask on a background executor. Deleting asks for confirmation,
 * then removes the draft's folder and database row off the main thread.
 */
package com.eltator.ui.mine

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telmetor.baseframework.utils.FileUtil
import com.telmetor.baseframework.utils.SharedPrefUtil
import com.telmetor.baseframework.utils.Utils
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.R
import com.eltator.backup.VersaDatabase
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.ReadingPicFileTask
import com.eltator.ui.VersaHomeActivity
import com.eltator.ui.draft.Draft
import com.eltator.ui.draft.DraftAdapter
import com.eltator.ui.draft.DraftClickListener
import com.eltator.ui.draft.DraftEntity
import com.eltator.ui.draft.DraftViewModelFactory
import com.eltator.ui.draft.OnHintCloseListener
import com.eltator.ui.mine.unlogin.NumberType
import com.eltator.ui.mine.unlogin.OnNumberChangeListener
import com.eltator.ui.overseas.OverseasHomeActivity
import com.eltator.ui.template.TemplateParserIntoEdit
import com.eltator.util.SubscriberHelper
import com.eltator.view.VersaMenuDialog
import com.eltator.view.greedolayout.FullRecyclerView
import java.io.File

open class DraftFragment : TabBottomMineFragment(), DraftClickListener, OnDraftDeleteListener, OnHintCloseListener {
    var mAdapter: DraftAdapter? = null
    lateinit var rv: RecyclerView
    /**
     * Stays null when no arguments were set; callers compare with == true, so null acts as false.
     */
    var autoRefresh: Boolean? = null
    var regularRecyclerView: Boolean? = null
    /**
     * Built on first access, which happens in refresh, with this fragment as the ViewModel store
     * owner.
     */
    private val mViewModel: LoginDraftViewModel by lazy { ViewModelProvider(this, DraftViewModelFactory(context)).get(LoginDraftViewModel::class.java) }
    var onNumberChangeListener: OnNumberChangeListener? = null
    /**
     * Set when refresh runs before a context exists, so the next view creation performs the load
     * instead.
     */
    var needRefresh = false
    /**
     * Once true, later refresh calls return early, so LiveData observers are registered only once
     * per fragment instance.
     */
    private var refreshed = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoRefresh = arguments?.getBoolean(AUTO_REFRESH, false)
        regularRecyclerView = arguments?.getBoolean(REGULAR_RECYCLER_VIEW, false)
    }

    override fun onCreateViewProxy(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        val contentView = setContentView(R.layout.fragment_draft)
        rv = if (regularRecyclerView == true) RecyclerView(context) else FullRecyclerView(context)
        contentView.findViewById<LinearLayout>(R.id.llRoot).addView(rv)
        initRecyclerView()
        initListener()
        // Example: autoRefresh is false, but refresh was called while detached, so needRefresh is
        // true; the load runs here and the flag is cleared.
        if(autoRefresh == true || needRefresh) {
            refresh()
            needRefresh = false
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initListener() {

    }

    fun initRecyclerView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.layoutManager = layoutManager
        mAdapter = DraftAdapter(this, this, this, true, true)
        rv.adapter = mAdapter
        rv.setHasFixedSize(false)


        // Wider outer margin on the left column's left side and the right column's right side
        rv.addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                // Span 0 is the left column: 20dp outside and 2dp inside, mirrored on the right,
                // so the two columns sit 4dp apart.
                if (lp.spanIndex == 0) {
                    outRect.left = Utils.dip2px(20)
                    outRect.right = Utils.dip2px(2)
                } else {
                    outRect.left = Utils.dip2px(2)
                    outRect.right = Utils.dip2px(20)
                }
                outRect.bottom = Utils.dip2px(5)
            }
        })

    }

    fun refresh() {
        // With no context, ViewModelProvider cannot be built, so the request is deferred rather
        // than dropped.
        if (context == null) {
            needRefresh = true
            return
        }
        if (refreshed) {
            return
        }
        refreshed = true
        mViewModel.initAllDraft().observe(this, object : Observer<List<Any>> {


            // Null emissions are skipped; a non-null list replaces the adapter data, and this
            // content view is registered at position 1 with mViewPager.
            override fun onChanged(t: List<Any>?) {
                if (null != t) {
                    mAdapter?.setDatas(t)
                    mViewPager?.setObjectForPosition(mContentView, 1)
                }
            }
        })
        // Each non-null count is reported as NumberType.DRAFT.
        mViewModel.getCountLiveData().observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                if (null != t) {
                    onNumberChangeListener?.onNumberChange(NumberType.DRAFT, t)
                }
            }
        })

    }

    override fun requestLoadMore() {

    }

    /**
     * showProgressBar is ignored, and after the first load this does nothing because of the
     * refreshed guard.
     */
    override fun requestRefresh(showProgressBar: Boolean) {
        refresh()
    }

    fun notifyDataSetChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun onEdit(draft: Draft, rect: Rect) {
        jumpIntoEdit(draft, rect)

    }

    private fun jumpIntoEdit(draft: Draft, rect: Rect) {
        // Returns silently unless the draft is a DraftEntity and the host implements
        // TemplateParserIntoEdit and is one of the two home activities.
        val entity = draft as? DraftEntity ?: return
        val activity = activity as? TemplateParserIntoEdit ?: return
        val versaActivity = activity as? VersaHomeActivity
        val overseasActivity = activity as? OverseasHomeActivity
        if (versaActivity == null && overseasActivity == null) return

        StatisticWrapper.reportWithCredit(context, "User_Draft_DraftEdit_BtnClick")
        // The entity is stored on the host before the task starts, and only one of the two casts
        // can succeed.
        if (versaActivity != null) {
            versaActivity.setDraftEntity(entity)
        } else {
            overseasActivity?.setDraftEntity(entity)
        }
        val task = ReadingPicFileTask(
            entity.source,
            null, activity, rect, null,
            false, false, false,
            false, null, false,
            false, 1920, null
        )
        task.executeOnExecutor(VersaExecutor.background())
    }

    /**
     * Info clicks take the same path as edit clicks.
     */
    override fun onInfo(draft: Draft, rect: Rect) {
        jumpIntoEdit(draft, rect)
    }

    override fun onHintClick() {
        SubscriberHelper.startSubscriberPage(context, "userDraft")
    }

    override fun onDraftDelete(draft: Draft?) {
        // Only DraftEntity drafts are deleted on confirm; other Draft types close the dialog with
        // no effect.
        val menuDialog = VersaMenuDialog(context, context.getString(R.string.delete_draft))
        menuDialog.setOkListener(View.OnClickListener {
            if (draft is DraftEntity) {
                VersaExecutor.background().execute {
                    val folder = draft.draftFolder
                    // The folder is removed before the database row, and both run on the
                    // background executor.
                    FileUtil.deleteDirectory(File(folder))
                    VersaDatabase.getInstance(context).draftDao().deleteDraft(draft)
                }
            }
        })
        menuDialog.show()
    }

    override fun onHitClose() {
        mAdapter?.removeHint()
        // Persists the closed state under DRAFT_HINT_CLOSED after removing the hint from the
        // adapter.
        SharedPrefUtil.getInstance(context).putBool("DRAFT_HINT_CLOSED", true)
    }

    companion object {
        /**
         * Argument keys shared by both fragments' newInstance and read in onCreate.
         */
        val AUTO_REFRESH = "AUTO_REFRESH"
        val REGULAR_RECYCLER_VIEW = "REGULAR_RECYCLER_VIEW"

        /**
         * regularRecyclerView defaults to false, which selects FullRecyclerView.
         */
        fun newInstance(autoRefresh:Boolean, regularRecyclerView:Boolean = false): DraftFragment {
            val fm = DraftFragment()
            val bd = Bundle()
            bd.putBoolean(AUTO_REFRESH, autoRefresh)
            bd.putBoolean(REGULAR_RECYCLER_VIEW, regularRecyclerView)
            fm.arguments = bd
            return fm
        }
    }
}
