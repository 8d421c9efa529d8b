/*
 * Shows the user's locally saved drafts in a two-column staggered grid and keeps that grid in step
 * with draft changes. Drafts are first loaded off the main thread and then handed to the adapter
 * on the UI thread. New results arrive through onPublished, which copies the source file, builds a
 * DraftItem and saves it via DraftNewManager before inserting it at the top. Delete events from
 * EventBus remove items by creation time. Every change to the list reports the new item count to
 * onNumberChangeListener as NumberType.WORK.
 */
package com.eltator.ui.mine.unlogin

import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.FileUtil
import com.telmetor.baseframework.utils.SharedPrefUtil
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.R
import com.eltator.model.StylizedResult
import com.eltator.ui.animator.publishtransition.PublishTransitionTarget
import com.eltator.ui.helper.VideoHelper
import com.eltator.ui.home.adapter.PersonalUnLoginAdapter
import com.eltator.ui.home.tabs.fragment.LazyLoadFragment
import com.eltator.ui.imageedit.draft.DraftItem
import com.eltator.ui.imageedit.draft.DraftNewManager
import com.eltator.ui.mine.DraftDeleteEvent
import com.eltator.ui.mine.PersonalDraftNewActivity
import com.eltator.util.ImageUtils
import com.eltator.view.TryStaggeredGridLayoutManager
import com.eltator.view.state.StateLayout

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import androidx.recyclerview.widget.DefaultItemAnimator

class LocalWorkFragment : LazyLoadFragment(), PublishTransitionTarget, PersonalUnLoginAdapter.OnRecyclerItemClickListener {

    /**
     * Set by the owning pager adapter before the fragment is shown; it is told the WORK count
     * after the initial load, each publish and each delete.
     */
    var onNumberChangeListener: OnNumberChangeListener? = null

    private var recyclerView: RecyclerView? = null
    private var stateLayout : StateLayout? = null
    private var adapter: PersonalUnLoginAdapter? = null

    /**
     * Holds a draft published while the adapter did not yet exist; its run method repeats the UI
     * steps of onPublishedInternal except the scroll.
     */
    private var pendingRunnable: PendingRunnable? = null

    companion object {
        fun newInstance(): LocalWorkFragment {
            return LocalWorkFragment()
        }
    }

    inner class PendingRunnable(private val draftItem: DraftItem) : Runnable {

        override fun run() {
            stateLayout?.setState("CONTENT")
            adapter?.addDraftItem(draftItem)
            onNumberChangeListener?.onNumberChange(NumberType.WORK, adapter?.itemCount ?: 0)
            adapter?.onTransitionEnd()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts from onCreate to onDestroy, longer than the view, so handlers may
        // run while adapter and stateLayout are null; the safe calls make them no-ops then.
        EventBus.getDefault().register(this)
    }

    override fun onCreateViewProxy(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        val vRoot = setContentView(R.layout.fragment_local_work)
        recyclerView = vRoot.findViewById(R.id.list)
        stateLayout = vRoot.findViewById(R.id.stateLayout)
        val layoutManager = TryStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.layoutManager = layoutManager
        adapter = PersonalUnLoginAdapter(context)
        adapter?.setOnItemClickListener(this)
        val itemAnimator = object : DefaultItemAnimator() {

            override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean {
                return true
            }

        }
        // Change animations are turned off and given a one-millisecond duration, so an item that
        // is rebound updates in place without a visible cross-fade.
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.changeDuration = 1

        recyclerView?.itemAnimator = itemAnimator

        recyclerView?.adapter = adapter
        initDrafts()
    }

    /**
     * Reads every draft on a background thread and applies it on the UI thread. A null result from
     * the manager becomes an empty list. An empty list leaves the state layout as it is, yet the
     * count of 0 is still reported.
     */
    private fun initDrafts() {
        VersaExecutor.background().execute {
            val manager = DraftNewManager.getInstance()
            val datas = manager.allDrafts ?: ArrayList()

            VersaExecutor.uiThread().execute {
                if (datas.size != 0) {
                    stateLayout?.setState("CONTENT")
                }
                adapter?.setDatas(datas)
                onNumberChangeListener?.onNumberChange(NumberType.WORK, datas.size)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onDeleteDraft(event: DraftDeleteEvent) {
        // Items are matched by createTime. The count is updated on every delete once the list
        // exists, the EMPTY state only when the list becomes empty.
        adapter?.deleteDraftItem(event.createTime)
        adapter?.itemCount?.let { onNumberChangeListener?.onNumberChange(NumberType.WORK, it) }
        if (adapter?.itemCount == 0) {
            stateLayout?.setState("EMPTY")
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPublished(result: StylizedResult?, fastEditData: Int, width: Int) {
        // Throws if result is null. The extension is taken from the source URL, so a source ending
        // in .jpg gets an internal draft_image file ending in .jpg.
        val ext = FileUtil.getExtension(result!!.sourceUrl)
        val draftSourceFile = FileUtil.genenerateInternalFileWithExt(AppUtil.context, "draft_image", ".$ext")
        val sourceFile = File(result.sourceUrl)
        var sourcePath: String? = result.sourceUrl
        // When the copy fails, sourcePath keeps the original URL, so the draft still points at a
        // readable file.
        val copy = FileUtil.copyFile(sourceFile, draftSourceFile)
        if (copy) {
            sourcePath = draftSourceFile.absolutePath
        }
        val tensorflowResultUrl = result.mLocalTargetPath
        // Measured from the original source rather than the copy, so the size is known even when
        // the copy failed.
        val localBitmapSize = ImageUtils.getLocalBitmapSize(result.sourceUrl)
        val draftItem = DraftItem(result.completedTime, localBitmapSize.x, localBitmapSize.y, sourcePath, tensorflowResultUrl, 0L, fastEditData, width,
                tensorflowResultUrl, result.worksDesc, result.templateSchema)
        if (result.isVideo) {
            // Extract the first video frame off the main thread before inserting the draft
            VersaExecutor.background().execute {
                val bitmap = VideoHelper.getFirstFrame(tensorflowResultUrl)
                val frameFile = FileUtil.genenerateDraftExtFile(AppUtil.context, "draft_image")
                FileUtil.saveBitmap(bitmap, frameFile)
                draftItem.renderFirstFrame = frameFile.path
                // The frame path is also stored under a key built from completedTime, so a
                // completedTime of 42 gives the key DraftFirstFrame42.
                SharedPrefUtil.getInstance(AppUtil.context).putString("DraftFirstFrame" + result.completedTime, frameFile.path)
                // Posts back to the main thread because onPublishedInternal touches views and the
                // adapter.
                VersaExecutor.uiThreadHandler().post { onPublishedInternal(draftItem) }
            }
        } else {
            onPublishedInternal(draftItem)
        }
    }

    /**
     * Always saves the draft through DraftNewManager first. It updates the list only when the
     * adapter exists; otherwise the draft is kept in pendingRunnable.
     */
    internal fun onPublishedInternal(draftItem: DraftItem) {
        DraftNewManager.getInstance().add(draftItem, AppUtil.context)
        if (adapter != null) {
            stateLayout?.setState("CONTENT")
            adapter?.addDraftItem(draftItem)
            onNumberChangeListener?.onNumberChange(NumberType.WORK, adapter?.itemCount ?: 0)
            adapter?.onTransitionEnd()
            // Scrolls to the top so the item just added by addDraftItem is visible.
            recyclerView?.scrollToPosition(0)
        } else {
            pendingRunnable = PendingRunnable(draftItem)
        }
    }

    /**
     * Turns the adapter's target rect, given in list coordinates, into screen coordinates by
     * adding the list's top on screen. A target top of 100 in a list at screen y 300 becomes 400.
     * Only the vertical offset is applied, and without a list the location stays 0, 0.
     */
    override fun computerAnimTarget(fromInScreen: RectF?): Rect? {
        val targetInList = adapter?.computerAnimTarget(fromInScreen)
        val location = IntArray(2)
        recyclerView?.getLocationOnScreen(location)
        targetInList?.offset(0, location[1])
        return targetInList
    }

    override fun onTransitionEnd() {
        adapter?.onTransitionEnd()
    }

    override fun onItemClick(v: View?, position: Int) {
        // Passes the adapter's whole item list with the clicked index, so the next screen can open
        // at that draft.
        PersonalDraftNewActivity.enter(context, adapter?.items, position)
    }

}
