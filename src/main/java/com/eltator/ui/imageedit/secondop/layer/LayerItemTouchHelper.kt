/*
 * Handles drag reordering of the layer list. Only rows that LayerAdapter reports as movable get UP
 * and DOWN drag flags, and onMove refuses a target that is not movable. Otherwise onMove calls
 * LayerAdapter.swap. Starting a drag selects the dragged row, and returning to idle calls
 * onFirstListener.onDismiss. While a row is held it is raised to a 4dp elevation. Swipe flags are
 * always zero, so rows cannot be swiped.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.graphics.Canvas
import android.os.Build
import com.telmetor.baseframework.utils.Utils

class LayerItemTouchHelper(val layerAdapter: LayerAdapter,
    val onFirstListener: OnFirstListener) : androidx.recyclerview.widget.ItemTouchHelper(object : androidx.recyclerview.widget.ItemTouchHelper.Callback() {

    /**
     * Keep the positions from the most recent accepted onMove.
     */
    var dragFrom = 0
    var dragTo = 0

    var dragViewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder? = null

    override fun getMovementFlags(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder): Int {
        // Rows that are not movable get zero flags and cannot be picked up.
        val dragFlags = if ((recyclerView.adapter as? LayerAdapter)?.isMovableBy(viewHolder.layoutPosition) == true) {
            androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(
                androidx.recyclerview.widget.ItemTouchHelper.UP or androidx.recyclerview.widget.ItemTouchHelper.DOWN, 0)
        } else {
            androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(0, 0)
        }
        return dragFlags
    }

    override fun onMove(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, target: androidx.recyclerview.widget.RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        // Stops a movable row from passing a fixed one, such as a background layer.
        if (!layerAdapter.isMovableBy(toPosition)) {
            return false
        }
        dragFrom = fromPosition
        dragTo = toPosition
        (recyclerView.adapter as? LayerAdapter)?.swap(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, direction: Int) {

    }

    override fun onSelectedChanged(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // 2 is ItemTouchHelper.ACTION_STATE_DRAG, so the row picked up becomes the selected layer
        // and the listener is notified.
        if (actionState == 2 && viewHolder != null) { // drag start
            val position = viewHolder.adapterPosition
            layerAdapter.selectLayer(position)
        }

        // 0 is ItemTouchHelper.ACTION_STATE_IDLE, reached when a drag ends.
        if (actionState == 0) {
            onFirstListener.onDismiss()
        }
    }

    override fun onChildDrawOver(c: Canvas,
        recyclerView: androidx.recyclerview.widget.RecyclerView,
        viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        // View elevation needs API 21. The held row is lifted 4dp and drops back to 0 when
        // released.
        if (viewHolder is LayerViewHolder && Build.VERSION.SDK_INT >= 21) {
            viewHolder.itemView.elevation = if (isCurrentlyActive) Utils.dip2px(4.0F).toFloat() else 0.0F
        }
    }
})
