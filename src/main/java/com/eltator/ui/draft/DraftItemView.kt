/*
 * Holds one draft card: a thumbnail sized to the draft's aspect ratio and loaded with Glide, plus
 * an edit area and a delete icon. The click handlers are set once in init and read the draft
 * stored by the latest bind call, so taps made before the first bind do nothing. A card tap
 * reports onInfo and an edit tap reports onEdit, each passing the thumbnail's visible bounds,
 * while the delete icon reports to the delete listener.
 */
package com.eltator.ui.draft

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.eltator.R
import com.eltator.ui.mine.OnDraftDeleteListener
import com.eltator.view.FixedImageView

class DraftItemView(parent: ViewGroup, showDelete: Boolean, showGradient: Boolean) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_draft, parent, false)) {
    private var draft: Draft? = null
    private var ivDraft: FixedImageView? = itemView.findViewById(R.id.fivDraft)
    private var llEdit: LinearLayout? = itemView.findViewById(R.id.llEdit)
    private var ivDelete: ImageView? = itemView.findViewById(R.id.ivDelete)
    private var viewGradient: View? = itemView.findViewById(R.id.viewGradient)

    init {
        itemView.setOnClickListener {
            if (draft == null) {
                return@setOnClickListener
            }
            val rect = Rect()
            // When ivDraft is missing, the rect stays all zero.
            ivDraft?.getGlobalVisibleRect(rect)
            draftClickListener?.onInfo(draft!!, rect)
        }
        llEdit?.setOnClickListener {
            if (draft == null) {
                return@setOnClickListener
            }
            val rect = Rect()
            ivDraft?.getGlobalVisibleRect(rect)
            draftClickListener?.onEdit(draft!!, rect)
        }
        ivDelete?.setOnClickListener {
            if (draft == null) {
                return@setOnClickListener
            }
            draftDeleteListener?.onDraftDelete(draft)
        }
        if (!showDelete) {
            // INVISIBLE hides the icon but still reserves its space, so the card layout does not
            // shift.
            ivDelete?.visibility = View.INVISIBLE
        }
        if (showGradient) {
            viewGradient?.visibility = View.VISIBLE
        } else {
            viewGradient?.visibility = View.INVISIBLE
        }

    }

    /**
     * The adapter sets these after construction; the handlers in init read them only at click
     * time, so setting them late still works.
     */
    var draftClickListener: DraftClickListener? = null
    var draftDeleteListener: OnDraftDeleteListener? = null

    fun bind(draft: Draft) {
        this.draft = draft
        // For example, a 1080 by 1920 draft gives a ratio of 0.5625. The ratio is applied before
        // the null check, so a missing view simply skips it.
        ivDraft?.setAspectRatio(draft.width * 1f / draft.height)
        if (ivDraft == null) {
            return
        }
        GlideApp.with(itemView.context).load(draft.source).into(ivDraft!!)
    }
}
