/*
 * Drives the share screen's bottom bar: a privacy checkbox, a save-as-draft button and a publish
 * button, turning taps into calls on the host's SaveAndPublishCallback. The constructor looks
 * views up in the activity, so its layout must already be set. Two database LiveData queries,
 * observed with the activity as lifecycle owner, enable the draft button and, for non-subscribers,
 * keep a normal-draft count. That count picks the hint text and decides in onClick whether a draft
 * save goes through or the user is sent to the subscriber page. The host can force local-only
 * mode, toggle publishing and hide the bar.
 */
package com.eltator.ui.imageedit.share

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.eltator.R
import com.eltator.backup.VersaDatabase
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.draft.DraftEntity
import com.eltator.ui.mine.LoginState
import com.eltator.util.ComboKiller
import com.eltator.util.InternationalHelper
import com.eltator.util.SubscriberHelper

import androidx.lifecycle.Observer as LiveDataObserver

class SaveAndPublishController(private val activity: ShareActivity, callback: SaveAndPublishCallback, draftEntity: DraftEntity?) : View.OnClickListener {

    private lateinit var saveAsDraft: View
    /**
     * Set true when no crash draft exists but the screen was opened with a draftEntity; nothing in
     * this class reads it.
     */
    var isUnchangedDraft: Boolean = false

    private lateinit var llBottomOperate: View
    private lateinit var tvLeftHint: TextView
    private lateinit var tvPublic: TextView
    private lateinit var ivLeftPro: ImageView
    private lateinit var tvSaveAsDraft: TextView
    private lateinit var ivRightPro: ImageView
    private lateinit var cbPublic: CheckBox
    private lateinit var llSaveAsDraft: LinearLayout
    private lateinit var tvRight: TextView

    /**
     * Latest value from getNormalDraftCount, observed only for non-subscribers; it stays 0 until
     * the query first emits, so an early tap counts as having no drafts.
     */
    private var draftCountWithoutCrash: Int = 0
    private var draftEntity: DraftEntity? = null
    var saveAndPublishCallback: SaveAndPublishCallback? = null

    interface SaveAndPublishCallback {
        fun onPrivacyChanged(isPrivate: Boolean)

        fun toSubscriberPage()

        fun saveAsDraft()

        fun publish()
    }

    /**
     * initViews runs before the callback is assigned, so a checkbox change it triggers reaches
     * only a null callback and onPrivacyChanged is not sent.
     */
    init {
        initViews()
        saveAndPublishCallback = callback
        this.draftEntity = draftEntity
    }

    private fun initViews() {

        llBottomOperate = activity.findViewById(R.id.llBottomOperate)
        tvLeftHint = activity.findViewById(R.id.tvLeftHint)
        cbPublic = activity.findViewById(R.id.cbPublic)
        tvPublic = activity.findViewById(R.id.tvPublic)
        llSaveAsDraft = activity.findViewById(R.id.llSaveAsDraft)
        saveAsDraft = activity.findViewById(R.id.llSaveAsDraft)
        tvRight = activity.findViewById(R.id.tvRight)
        ivLeftPro = activity.findViewById(R.id.ivLeftPro)
        tvSaveAsDraft = activity.findViewById(R.id.tvSaveAsDraft)
        ivRightPro = activity.findViewById(R.id.ivRightPro)

        // The draft button starts disabled; only the crash-draft observer below enables it.
        llSaveAsDraft.isEnabled = false
        ComboKiller.bindClickListener(saveAsDraft, this)
        ComboKiller.bindClickListener(tvRight, this)

        // Checked means private: the button reads complete and the callback gets isPrivate = true.
        cbPublic.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) tvRight.setText(R.string.complete) else tvRight.setText(R.string.post_to_community)
            saveAndPublishCallback?.onPrivacyChanged(!isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        // When InternationalHelper.isUtil() holds, the privacy controls are hidden and the button
        // always reads complete.
        if (InternationalHelper.isUtil()) {
            cbPublic.visibility = View.INVISIBLE
            tvPublic.visibility = View.INVISIBLE
            tvRight.setText(R.string.complete)
        } else if (!LoginState.isLogin(activity)) {
            cbPublic.isChecked = true
            cbPublic.isEnabled = false
            cbPublic.alpha = 0.3f
            tvPublic.alpha = 0.3f
        } else {
            cbPublic.isChecked = false
        }

        // On each emission a non-null crash draft enables saving; failing that, an existing
        // draftEntity enables it and marks the draft unchanged.
        VersaDatabase.getInstance(activity)
            .draftDao()
            .crashDraft
            .observe(activity, object : LiveDataObserver<DraftEntity> {
                override fun onChanged(draftEntity: DraftEntity?) {

                    if (draftEntity != null) {
                        setSaveEnabled()
                    } else if (this@SaveAndPublishController.draftEntity != null) {
                        setSaveEnabled()
                        isUnchangedDraft = true
                    }
                }
            })

        // Subscribers get the unlimited hint and no count is observed, so draftCountWithoutCrash
        // stays 0 for them.
        if (SubscriberHelper.isSubscriber()) {
            tvLeftHint.setText(R.string.you_can_use_draft_unlimitedly)
            tvLeftHint.setTextColor(Color.parseColor("#CC000000"))
            ivLeftPro.visibility = View.GONE
            tvSaveAsDraft.setText(R.string.save_as_draft)
            ivRightPro.visibility = View.VISIBLE
        } else {
            tvLeftHint.setTextColor(Color.parseColor("#FF3366"))
            VersaDatabase.getInstance(activity)
                .draftDao()
                .getNormalDraftCount()
                .observe(activity, object : LiveDataObserver<Int> {
                    override fun onChanged(integer: Int?) {
                        if (integer != null) {
                            draftCountWithoutCrash = integer
                            // Example: 0 normal drafts shows the free-try hint and edit-next-time
                            // label; 1 or more shows the pro upsell hint and save-as-draft label.
                            if (draftCountWithoutCrash < 1) {
                                tvLeftHint.setText(R.string.free_try_for_draft)
                                ivLeftPro.visibility = View.VISIBLE
                                tvSaveAsDraft.setText(R.string.edit_next_time)
                                ivRightPro.visibility = View.GONE

                            } else {
                                tvLeftHint.setText(R.string.unlimited_drafts_for_pro)
                                ivLeftPro.visibility = View.GONE
                                tvSaveAsDraft.setText(R.string.save_as_draft)
                                ivRightPro.visibility = View.VISIBLE
                            }

                        }
                    }
                })
        }
    }

    /**
     * Mirrors the logged-out lock; unlocking unchecks the box, which, if it was checked, reports
     * isPrivate = false through the listener.
     */
    fun setOnlyLocal(onlyLocal: Boolean) {
        if (onlyLocal) {
            cbPublic.isChecked = true
            cbPublic.isEnabled = false
            cbPublic.alpha = 0.3f
            tvPublic.alpha = 0.3f
        } else {
            cbPublic.isChecked = false
            cbPublic.isEnabled = true
            cbPublic.alpha = 1f
            tvPublic.alpha = 1f
        }
    }

    fun setPublishEnabled(enabled: Boolean) {
        tvRight.isEnabled = enabled
    }

    /**
     * Only ever turns saving on; there is no matching disable here.
     */
    fun setSaveEnabled() {
        llSaveAsDraft.alpha = 1f
        llSaveAsDraft.isEnabled = true
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar frees its layout space.
     */
    fun show(isShow: Boolean) {
        llBottomOperate.visibility = if (isShow) View.VISIBLE else View.GONE

    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val id = v.id
        when (id) {

            // Subscribers always save; others save only while the adjusted draft count is below
            // one.
            R.id.llSaveAsDraft -> {
                StatisticWrapper.reportWithCredit(activity, "Photo_DONE_AsDraft_BtnClick", "comefrom", "publish")
                if (SubscriberHelper.isSubscriber()) {
                    saveAndPublishCallback?.saveAsDraft()
                } else {
                    // a finished draft being saved again does not count against the free draft
                    var count = draftCountWithoutCrash
                    // Example: one normal draft that is the DONE draft being edited gives count 0,
                    // so the save goes through; with two drafts count is 1 and the subscriber page
                    // opens.
                    if (draftEntity != null && draftEntity!!.status == DraftEntity.DONE && draftEntity != null) {
                        count--
                    }
                    if (count < 1)
                        saveAndPublishCallback?.saveAsDraft()
                    else
                        saveAndPublishCallback?.toSubscriberPage()

                }
            }
            R.id.tvRight -> {
                saveAndPublishCallback?.publish()
            }
        }
        // Each click, whatever its id, is also passed to trackViewOnClick after the callback runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
