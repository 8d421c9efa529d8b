/*
 * Shows the edit record's layers (background, pasters and an optional sky) as a vertical list that
 * can be reordered by dragging. Swap, lock, select and first-use callbacks are handed to
 * LayerAdapter and LayerItemTouchHelper, and most public methods delegate to the adapter. setData
 * builds and sorts the layer list before the adapter redraws. While the list scrolls, the
 * on-screen position of the guide row's sort handle goes to OnFirstListener so a guide can follow
 * it, and getFirstSortView gives the same kind of position for the top row.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.utils.SysUtil
import com.eltator.R
import com.eltator.ui.imageedit.Paster
import com.eltator.ui.imageedit.cache.ImageEditRecord
import com.eltator.util.ComboKiller
import unnamed.DeviceNotchHelper
import java.util.Collections

/**
 * *  图层排序
 * 集成RecyclerView
 */
class LayerOpView : LinearLayout {
    private val ivTimelineFold: ImageView
    private val rv: RecyclerView
    private val adapter: LayerAdapter
    private val layoutManager: RecyclerView.LayoutManager
    private val onFoldListener: OnFoldListener

    private val onFirstListener: OnFirstListener

    constructor(context: Context?, onSwapListener: OnSwapListener?,
                onLockChangedListener: OnLockChangedListener, onFoldListener: OnFoldListener,
                onLayerSelectListener: OnLayerSelectListener, onFirstListener: OnFirstListener,
                isNadSkyMask: Boolean) : super(context) {
        // With attachToRoot set to true, inflate returns this LinearLayout, so the lookups below
        // search the inflated children.
        val v = LayoutInflater.from(context).inflate(R.layout.view_layer_op, this, true)
        rv = v.findViewById(R.id.rv)
        ivTimelineFold = v.findViewById(R.id.btn_red_fold)
        // INVISIBLE keeps the button's space in the layout; it only appears once
        // onSecondOpAnimationEnd runs.
        ivTimelineFold.visibility = View.INVISIBLE
        adapter = LayerAdapter(isNadSkyMask);
        adapter.onSwapListener = onSwapListener
        adapter.onLockChangedListener = onLockChangedListener
        adapter.onLayerSelectListener = onLayerSelectListener
        adapter.onFirstListener = onFirstListener
        this.onFoldListener = onFoldListener
        this.onFirstListener = onFirstListener
        rv.adapter = adapter
        layoutManager = LinearLayoutManager(context)
        rv.layoutManager = layoutManager
        // The touch helper shares this adapter and first-use listener, so drag reordering goes
        // through the same adapter data and callbacks as the list.
        LayerItemTouchHelper(adapter, onFirstListener).attachToRecyclerView(rv)
        initListener()
    }

    private fun initListener() {
        ComboKiller.bindClickListener(ivTimelineFold, View.OnClickListener { onFoldListener.onFold() })
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The holder is null when the guide row is not laid out, for example when it has
                // scrolled off screen, and then nothing is reported.
                val viewHolder: RecyclerView.ViewHolder?
                        = rv.findViewHolderForAdapterPosition(adapter.showGuidePosition)
                if (viewHolder == null || viewHolder !is LayerViewHolder) return
                val sortView = viewHolder.getSortView() ?: return
                val viewRect = Rect()
                var statusBarHeight = 0
                // On notched devices the status bar height is removed from the global top. For
                // example, a global top of 500 with an 80 px status bar is reported as 420.
                if (DeviceNotchHelper.hasNotch(rv)) {
                    statusBarHeight = SysUtil.getStatusBarHeight(rv.context)
                }
                sortView.getGlobalVisibleRect(viewRect)
                viewRect.top = viewRect.top - statusBarHeight
                // The position is reported only while the adapter allows layer changes.
                if (adapter.canChangeLayer()) {
                    onFirstListener.onScroll(viewRect.left, viewRect.top)
                }
            }
        })
    }

    fun canChangeLayer(): Boolean {
        return adapter.canChangeLayer()
    }

    /**
     * Returns null when row 0 has no laid-out LayerViewHolder or no sort view; otherwise it
     * returns that handle's visible rect, adjusted for the notch as during scrolling.
     */
    fun getFirstSortView(): Rect? {
        val holder: RecyclerView.ViewHolder? = rv.findViewHolderForAdapterPosition(0)
        return if (holder == null || holder !is LayerViewHolder) {
            null
        } else {
            val sortView = holder.getSortView() ?: return null
            val viewRect = Rect()
            var statusBarHeight = 0
            if (DeviceNotchHelper.hasNotch(rv)) {
                statusBarHeight = SysUtil.getStatusBarHeight(rv.context)
            }
            sortView.getGlobalVisibleRect(viewRect)
            viewRect.top = viewRect.top - statusBarHeight
            viewRect
        }
    }

    fun onSecondOpAnimationEnd() {
        ivTimelineFold.visibility = View.VISIBLE
    }

    /**
     * Rebinds every row so that all thumbnails are redrawn.
     */
    fun refreshLeftThumbnail() {
        adapter.notifyDataSetChanged()
    }

    fun selectBackgroundLayer() {
        adapter.selectBackgroundLayer()
    }

    fun selectLayer(paster: Paster) {
        adapter.selectLayer(paster)
    }

    fun setData(record: ImageEditRecord?, bitmapMap: Map<String, Bitmap?>) {
        // A null record leaves the current list as it is.
        if (record == null) return
        val layers: MutableList<LayerInfo> = ArrayList()
        // The list is filled with the background, then the pasters, then the sky; Collections.sort
        // is stable, so layers that the comparator ties keep this order.
        layers.add(record.background)
        layers.addAll(record.pasters)
        if (record.sky != null) {
            layers.add(record.sky)
        }
        Collections.sort(layers, LayerInfoComparator())
        adapter.setData(layers, bitmapMap)
        adapter.notifyDataSetChanged()
    }

    /**
     * A null status marks the lock guide as done before the null value is still passed on to
     * showGuide.
     */
    fun showGuide(showStatus: Boolean?) {
        if (showStatus == null) {
            adapter.notifyLockGuideDone()
        }
        adapter.showGuide(showStatus)
    }
}
