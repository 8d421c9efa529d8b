/*
 * Backs a RecyclerView list of layers, holding the LayerInfo rows, a title-keyed bitmap map and
 * the selected position. A selection change sends a CHANGE_BG_COLOR payload, so only the old and
 * new rows redraw their background. A drag swap trades the two rows' order values, re-sorts the
 * list and tells onSwapListener. The adapter is handed to each LayerViewHolder, and its
 * onLayerSelected forwards to selectLayer. setData sends no notification, so callers refresh the
 * view themselves.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.graphics.Bitmap
import android.view.ViewGroup
import com.eltator.ui.imageedit.Paster
import java.util.Collections

class LayerAdapter(private var isClickGuideDone: Boolean) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(), OnLayerSelectListener {

    /**
     * Payload marker matched by identity in the three-argument onBindViewHolder; it triggers only
     * a background update.
     */
    private val CHANGE_BG_COLOR = Any()

    private var list: MutableList<LayerInfo> = mutableListOf()

    var onLayerSelectListener: OnLayerSelectListener? = null

    var onLockChangedListener: OnLockChangedListener? = null

    var onFirstListener: OnFirstListener? = null

    var onSwapListener: OnSwapListener? = null

    /**
     * -1 means no row is selected.
     */
    private var mSelectedPosition = -1

    /**
     * As LayerGuideManager drives it, true shows the lock guide, false the unlock guide and null
     * no guide.
     */
    private var isShowLockGuide: Boolean? = null

    private var bitmapMap: Map<String, Bitmap?>? = null

    // return -1 to hide
    val showGuidePosition: Int
        get() = 0

    fun isMovableBy(position: Int) = list[position].isMovable

    fun swap(from: Int, to: Int) {
        notifyItemMoved(from, to)

        // Selection follows the moved item: swapping 2 and 3 while 2 is selected leaves 3
        // selected.
        val positions = listOf(from, to).toMutableList()
        if (positions.contains(mSelectedPosition)) {
            positions.remove(mSelectedPosition)
            mSelectedPosition = positions[0]
        }

        // swap order
        val tempOrder = list[from].order
        // Only the order values are exchanged here; the sort below is what moves the items in
        // list, after notifyItemMoved has already told the view.
        list[from].order = list[to].order
        list[to].order = tempOrder

        // sort by order
        Collections.sort(list, LayerInfoComparator())

        // listener
        onSwapListener?.onSwap(from, to)
    }

    /**
     * Returns true as soon as a second movable layer is found, since reordering needs at least
     * two.
     */
    fun canChangeLayer(): Boolean {
        var movalbeLayerCount = 0
        list.forEach {
            if (it.isMovable) {
                movalbeLayerCount++

                if (movalbeLayerCount > 1) {
                    return true
                }
            }
        }
        return movalbeLayerCount > 1
    }

    fun showGuide(isLockGuide: Boolean?) {
        isShowLockGuide = isLockGuide
        notifyDataSetChanged()
    }

    fun notifyLockGuideDone() {
        isClickGuideDone = true
        notifyDataSetChanged()
    }

    /**
     * Selects the first BACKGROUND layer without calling onLayerSelectListener, and does nothing
     * if there is none.
     */
    fun selectBackgroundLayer() {
        var position = -1

        for ((index, layerInfo) in list.withIndex()) {
            if (layerInfo.type == LayerType.BACKGROUND) {
                position = index
                break
            }
        }

        if (position != -1) {
            selectLayer(position, false)
        }
    }

    /**
     * Rebinds the previous and the new row with the payload; needNotify false suppresses the
     * listener callback.
     */
    fun selectLayer(position: Int, needNotify: Boolean = true) {
        val oldSelectedPosition = mSelectedPosition
        mSelectedPosition = position

        if (oldSelectedPosition != -1) {
            notifyItemChanged(oldSelectedPosition, CHANGE_BG_COLOR)
        }
        notifyItemChanged(mSelectedPosition, CHANGE_BG_COLOR)

        if (needNotify) {
            onLayerSelectListener?.onLayerSelected(list[position], position)
        }
    }

    fun selectLayer(pasterInfo: Paster) {
        // Matches the layer title against the paster's id.
        val position = list.indexOfFirst { it.title == pasterInfo.id }
        if (position != -1) {
            selectLayer(position, false)
        }
    }


    fun setData(list: List<LayerInfo>, bitmapMap: Map<String, Bitmap?>) {
        this.list.clear()
        this.list.addAll(list)
        this.bitmapMap = bitmapMap
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val layerInfo = list[position]
        // Only the row at showGuidePosition, currently always 0, receives the guide state; every
        // other row gets null.
        val bitmap = bitmapMap?.get(layerInfo.title)
        (holder as LayerViewHolder).bind(layerInfo, bitmap, holder.adapterPosition == mSelectedPosition, if (showGuidePosition == holder.adapterPosition) isShowLockGuide else null)
        if (isClickGuideDone) {
            holder.setClickGuideDone()
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payloads the default implementation falls back to the two-argument
            // onBindViewHolder for a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
        payloads.forEach {
            when (it) {
                CHANGE_BG_COLOR -> {
                    if (holder is LayerViewHolder) {
                        holder.changeBg(holder.adapterPosition == mSelectedPosition)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Each holder gets isClickGuideDone as it stands now; later changes reach existing rows
        // through full rebinds.
        return LayerViewHolder(parent, onLockChangedListener, this, onFirstListener, isClickGuideDone)
    }

    override fun onLayerSelected(layerInfo: LayerInfo?, position: Int) {
        // Treated as a user choice, so onLayerSelectListener is notified.
        selectLayer(position)
    }
}
