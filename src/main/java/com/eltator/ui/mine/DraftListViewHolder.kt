/*
 * Inflates one draft row and fills it from a Draft. When the user is logged in it shows their
 * avatar and name; otherwise it shows a default avatar and hides the name. It also shows the
 * draft's image, sized to the draft's own aspect ratio, and its origin image. The tap handlers are
 * set once in init and read the draft field, so they act on whichever draft was last passed to
 * bind.
 */
package com.eltator.ui.mine

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gcssloop.widget.RCImageView
import com.telmetor.baseframework.GlideApp
import com.eltator.R
import com.eltator.ui.draft.Draft
import com.eltator.ui.draft.DraftClickListener
import com.eltator.view.FixedImageView
import de.hdodenhof.circleimageview.CircleImageView

class DraftListViewHolder(viewGroup: ViewGroup, onDraftDeleteListener: OnDraftDeleteListener?, onDraftClickListener: DraftClickListener?) : RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_draft_list, viewGroup, false)) {
    private val llEdit: LinearLayout?
    private val civAvatar: CircleImageView?
    private val tvName: TextView?
    private var fiv: FixedImageView?
    private val rcivOrigin: RCImageView?
    private val ivDelete: ImageView?
    private var draft: Draft?= null
    init {
        civAvatar = itemView.findViewById(R.id.civAvatar)
        tvName = itemView.findViewById(R.id.tvName)

        fiv = itemView.findViewById(R.id.fiv)
        rcivOrigin = itemView.findViewById(R.id.rcivOrigin)
        llEdit = itemView.findViewById(R.id.llEdit)
        // Sends the thumbnail's visible screen bounds along with the draft, and does nothing
        // before the first bind. If fiv is missing, the rect stays all zeros.
        llEdit?.setOnClickListener {
            draft?.let {
                val rect = Rect()
                fiv?.getGlobalVisibleRect(rect)
                onDraftClickListener?.onEdit(it, rect)
            }
        }
        ivDelete = itemView.findViewById(R.id.ivDelete)
        ivDelete?.setOnClickListener {
            // Unlike the edit tap, this passes the draft even while it is still null.
            onDraftDeleteListener?.onDraftDelete(draft)
        }


    }

    fun bind(draft: Draft) {
        this.draft = draft
        val loginState = LoginState.isLogin(itemView.context)
        if (loginState) {
            civAvatar?.run {
                GlideApp.with(itemView.context).load(LoginState.getUserInfo(itemView.context).result.avatar).placeholder(R.drawable.icon_user_default).into(this)
            }
        } else {
            civAvatar?.run {
                GlideApp.with(itemView.context).load(R.drawable.icon_user_default).into(this)
            }
        }
        if (loginState) {
            tvName?.run {
                visibility = View.VISIBLE
                text = LoginState.getUserName(itemView.context)
            }
        } else {
            tvName?.visibility = View.GONE
        }
        fiv?.run {
            // This is width over height as a float, so 1080 by 1920 gives 0.5625, and a zero
            // height gives Infinity or NaN.
            aspectRatio = draft.width * 1.0f / draft.height
        }
        fiv?.run {
            GlideApp.with(itemView.context).load(draft.source).into(this)
        }
        rcivOrigin?.run {
            GlideApp.with(itemView.context).load(draft.originUrl).into(this)
        }

    }
}
