/*
 * Holds one row of the layer list, inflated from R.layout.view_holder_layer, with its child views
 * looked up once in init. bind copies a LayerInfo into the views; a row click reports the
 * LayerInfo and layoutPosition to the select listener. A lock-box click writes isLock back into
 * the bound LayerInfo. It shows a status text only after setClickGuideDone or a true
 * isClickGuideDone, then calls the lock listener and then the select listener. lastCallbacks holds
 * the pending hide of that status text so that a later click can cancel it.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R

class LayerViewHolder(
    parent: ViewGroup,
    onLockChangedListener: OnLockChangedListener?,
    layerSelectListener: OnLayerSelectListener?,
    onFirstListener: OnFirstListener?,
    var isClickGuideDone: Boolean
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_layer, parent, false)) {

    /**
     * Set by bind; the click handlers read and change whatever object is bound at the moment of
     * the click.
     */
    var layerInfo: LayerInfo? = null
    private var ivPreview: ImageView? = null
    private var tvLabel: TextView? = null
    var cbLock: CheckBox? = null
    private var ivSort: ImageView? = null
    private var tvLockDesc: TextView? = null
    var tvLockPermanentDesc: TextView? = null
    private var ll: LinearLayout? = null
    /**
     * Pending hide task for tvLockPermanentDesc, removed before any new status text is shown.
     */
    var lastCallbacks: Runnable? = null
    private var onFirstListener: OnFirstListener? = null

    init {
        ivPreview = itemView.findViewById(R.id.ivPreview)
        tvLabel = itemView.findViewById(R.id.tvLabel)
        cbLock = itemView.findViewById(R.id.cbLock)
        ivSort = itemView.findViewById(R.id.ivSort)
        tvLockDesc = itemView.findViewById(R.id.tvLockDesc)
        tvLockPermanentDesc = itemView.findViewById(R.id.tvLockPermanentDesc)
        ll = itemView.findViewById(R.id.ll)

        itemView.setOnClickListener {
            layerSelectListener?.onLayerSelected(layerInfo, layoutPosition)
        }
        cbLock?.setOnClickListener {
            // The checkbox has already toggled when the click listener runs, so this reads the new
            // state.
            val lock = this.cbLock?.isChecked == true
            this.layerInfo?.isLock = lock
            if (this.isClickGuideDone) {
                tvLockPermanentDesc?.visibility = View.VISIBLE
                if (lock) {
                    // Cancels any pending hide, so the locked message stays visible.
                    tvLockPermanentDesc?.removeCallbacks(lastCallbacks)
                    tvLockPermanentDesc?.setText(R.string.locked_layer_cant_adjust)
                } else {
                    tvLockPermanentDesc?.setText(R.string.string_unlocked)
                    tvLockPermanentDesc?.removeCallbacks(lastCallbacks)
                    // Replaces the earlier hide task; the unlocked message disappears 1000 ms
                    // after the last unlock click.
                    lastCallbacks = Runnable {
                        tvLockPermanentDesc?.visibility = View.GONE
                    }
                    tvLockPermanentDesc?.postDelayed(lastCallbacks, 1000L)
                }
            }
            onLockChangedListener?.onLockChanged(lock)
            layerSelectListener?.onLayerSelected(layerInfo, layoutPosition)
        }

        this.onFirstListener = onFirstListener
    }

    fun changeBg(select: Boolean) {
        // White marks the selected row; other rows get a fixed colour.
        ll?.background = ColorDrawable(if (select) Color.WHITE else Color.parseColor("#F7F7F7"))
    }

    fun bind(layerInfo: LayerInfo?, bitmap: Bitmap?, select: Boolean, showClick: Boolean?) {
        this.layerInfo = layerInfo
        // A null bitmap leaves whatever image the view already shows.
        if (bitmap != null) {
            ivPreview?.setImageBitmap(bitmap)
        }
        changeBg(select)
        tvLabel?.text = layerInfo?.title
        cbLock?.isChecked = layerInfo?.isLock == true
        // The lock box is shown only when isLockable is true, and the sort handle only when
        // isMovable is true; a null layerInfo hides both.
        cbLock?.visibility = if (layerInfo?.isLockable == true) View.VISIBLE else View.GONE
        ivSort?.visibility = if (layerInfo?.isMovable == true) View.VISIBLE else View.GONE
        // showClick has three states: null hides the hint, true shows the prompt to lock, and
        // false shows the locked message.
        if (showClick == null) {
            tvLockDesc?.visibility = View.GONE
        } else {
            tvLockDesc?.visibility = View.VISIBLE
            if (showClick) {
                tvLockDesc?.text = itemView.context.getString(R.string.click_to_lock_layer)
            } else {
                tvLockDesc?.text = itemView.context.getString(R.string.locked_layer_cant_adjust)
            }
        }
    }

    fun getSortView(): View? {
        return ivSort
    }

    /**
     * After this call, lock clicks also show tvLockPermanentDesc.
     */
    fun setClickGuideDone() {
        isClickGuideDone = true
    }
}
