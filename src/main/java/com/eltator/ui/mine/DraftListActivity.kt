/*
 * Shows the saved drafts in a vertical list and receives the delete and edit taps from its rows.
 * Each emission of the view model's draft LiveData replaces the adapter's data, and the screen
 * backs out once that list is empty. Delete asks for confirmation, then removes the draft's folder
 * and database row on a background executor. Edit stores the chosen draft and starts a
 * picture-reading task, and putAddtionIntentExtra later hands the stored draft to an intent.
 */
package com.eltator.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.utils.FileUtil
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.R
import com.eltator.backup.VersaDatabase
import com.eltator.ui.EditEntrance
import com.eltator.ui.ReadingPicFileTask
import com.eltator.ui.draft.Draft
import com.eltator.ui.draft.DraftClickListener
import com.eltator.ui.draft.DraftEntity
import com.eltator.ui.draft.DraftViewModelFactory
import com.eltator.view.VersaMenuDialog
import java.io.File

class DraftListActivity : EditEntrance(), OnDraftDeleteListener, DraftClickListener {

    /**
     * Set in onEdit and held until putAddtionIntentExtra writes it into an intent and resets it to
     * null.
     */
    private var draftEntityToEnter: DraftEntity? = null

    private val mViewModel: DraftListViewModel by lazy {
        ViewModelProvider(this, DraftViewModelFactory(context)).get(DraftListViewModel::class.java)
    }

    lateinit var layoutManager: LinearLayoutManager

    lateinit var mAdapter: DraftListAdapter


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        returnAnimFromEditActivity(requestCode, resultCode, data)
    }

    override fun putAddtionIntentExtra(intent: Intent) {
        intent.putExtra("DRAFT_ENTITY", draftEntityToEnter)
        // Reset so that a later intent without a fresh onEdit gets a null draft rather than a
        // stale one.
        draftEntityToEnter = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft_list)
        mRoot = findViewById<ViewGroup>(R.id.root);

        // This must run before the observer below is registered, because the observer uses the
        // lateinit mAdapter.
        initRecyclerView()
        initListener()

        // A null emission is ignored. An empty one, for example after the last draft is deleted,
        // calls onBackPressed, so the screen also leaves at once if it opens with no drafts.
        mViewModel.initAllDraft().observe(this, object : Observer<List<DraftEntity>?> {
            override fun onChanged(t: List<DraftEntity>?) {
                if (t != null) {
                    mAdapter.setDatas(t)
                    if (t.isEmpty()){
                        onBackPressed()
                    }
                }
            }
        })
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager

        mAdapter = DraftListAdapter(this, this)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

    }

    private fun initListener() {

    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DraftListActivity::class.java))
        }
    }

    fun onBack(view: View) {
        onBackPressed()
    }

    override fun onDraftDelete(draft: Draft?) {
        val versaMenuDialog = VersaMenuDialog(context, context.getString(R.string.delete_draft))
        versaMenuDialog.setOkListener(View.OnClickListener {
            // Only a DraftEntity is removed, so confirming with a null draft or another Draft type
            // does nothing.
            if (draft is DraftEntity) {
                // The folder is deleted before the DAO row, off the main thread, and this screen's
                // list changes only through the observer above.
                VersaExecutor.background().execute {
                    FileUtil.deleteDirectory(File(draft.draftFolder))
                    VersaDatabase.getInstance(context).draftDao().deleteDraft(draft)
                }
            }
        })
        versaMenuDialog.show()
    }

    override fun onEdit(draft: Draft, rect: Rect) {
        if (draft is DraftEntity) {
            draftEntityToEnter = draft
            // The rect holds the thumbnail's on-screen bounds from the row, and the task gets it
            // together with the draft's source on the background executor.
            ReadingPicFileTask(draft.source, null, this, rect, null, false, false).executeOnExecutor(VersaExecutor.background())
        }
    }

    override fun onInfo(draft: Draft, rect: Rect) {

    }
}
