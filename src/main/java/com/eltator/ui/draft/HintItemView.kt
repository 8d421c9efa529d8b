/*
 * Inflates the draft hint row for a RecyclerView and wires its taps to the listener. Taps on the
 * row or on any of its hint views go to onHintClick, and taps on the close view go to onHitClose.
 * If the listener is null, taps do nothing. bind then shows exactly one of the two hint variants.
 */
package com.eltator.ui.draft

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R

class HintItemView(parent: ViewGroup, listener: OnHintCloseListener?) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_draft_hint_all, parent, false)) {

  /**
   * The close view may be absent from the layout, so its listener is attached only when it is
   * found.
   */
  private val ivClose: View? = itemView.findViewById(R.id.ivHintClose)
  private val hint: View? = itemView.findViewById(R.id.itemDraftHint)
  private val hintPro: View? = itemView.findViewById(R.id.itemDraftHintPro)

  init {
    itemView.findViewById<View>(R.id.ivHint).setOnClickListener {
      listener?.onHintClick()
    }
    itemView.findViewById<View>(R.id.itemDraftHint).setOnClickListener {
      listener?.onHintClick()
    }
    itemView.findViewById<View>(R.id.itemDraftHintPro).setOnClickListener {
      listener?.onHintClick()
    }
    itemView.setOnClickListener {
      listener?.onHintClick()
    }
    ivClose?.setOnClickListener {
      listener?.onHitClose()
    }
  }

  /**
   * For example, with isPro true the plain hint is hidden and the pro hint is shown.
   */
  fun bind(isPro: Boolean) {
    if (isPro) {
      hint?.visibility = View.GONE
      hintPro?.visibility = View.VISIBLE
    } else {
      hint?.visibility = View.VISIBLE
      hintPro?.visibility = View.GONE
    }
  }
}
