/*
 * Holds one outer row that wraps a horizontal inner RecyclerView, whose RowAdapter is supplied by
 * the subclass through genAdapter. init must run before binding, because the adapter and layout
 * manager are created there and every other call goes through nullable references that do nothing
 * until then. The notify methods turn the outer adapter's payloads into inner notifyItemChanged
 * calls with small integer payload codes for the RowAdapter. Taps from inner items reach the outer
 * listener through _onFavSelectedListener with this row's position added.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.SysUtil
import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener

abstract class ColumnViewHolder constructor(
        parent: ViewGroup,
        val isFav: Boolean,  // 是否是收藏栏
        val onItemSelectedListener: OnItemSelectedListener?
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_column_fav, parent, false)) {

    var mAdapter: RowAdapter? = null
    private var rvFav: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null

    abstract fun genAdapter(): RowAdapter

    /**
     * Adapter 在运行时由子类生成
     */
    private fun getAdapter(): RowAdapter = genAdapter()

    fun init() {
        rvFav = itemView.findViewById(R.id.rvFav)
        mAdapter = getAdapter()
        rvFav?.adapter = mAdapter

        layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        rvFav?.layoutManager = layoutManager

        // Items get 20dp at both ends of the row and a 4dp gap between them; a single item gets
        // 20dp on both sides.
        rvFav?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                //position是从0开始的
                if (position == 0) {
                    outRect.left = Utils.dip2px(20)
                }
                // outRect 四周的Offset
                if (position == state.itemCount - 1) {
                    outRect.right = Utils.dip2px(20)
                } else {
                    outRect.right = Utils.dip2px(4)
                }
            }
        })
    }

    fun bind(items: List<SelectWrapper>) {
        mAdapter?.setData(items)
    }

    /**
     * The second argument is replaced by this holder's adapterPosition, so the outer listener
     * learns which column was tapped; without a listener the result is false.
     */
    val _onFavSelectedListener: OnItemSelectedListener = object : OnItemSelectedListener {
        override fun onItemSelected(item: Any?, rowPosition: Int, itemPosition: Int, select: Boolean, fromUser: Boolean): Boolean =
                onItemSelectedListener?.onItemSelected(item, adapterPosition, itemPosition, select, fromUser) ?: false
    }

    private var templateSelectPosition: Int = -1

    /**
     * The list scrolls only once, then the stored position is reset to -1 so later binds do not
     * scroll again.
     */
    fun bind(items: List<SelectWrapper>, templateSelectPosition: Int) {
        this.templateSelectPosition = templateSelectPosition
        mAdapter?.setData(items)
        if (this.templateSelectPosition != -1) {
            scrollToSelectedPos(this.templateSelectPosition)
            this.templateSelectPosition = -1
        }
    }

    /**
     * 处理效果切换了
     */
    fun notifySelect() {
        mAdapter?.notifyDataSetChanged()
    }

    // payload 0: 选中
    fun notifySelect(position: Int) {
        mAdapter?.notifyItemChanged(position, 0)
    }

    // payload 2: 收藏
    fun notifyFav(position: Int) {
        mAdapter?.notifyItemChanged(position, 2)
    }

    fun notifySelectNone() {
        // payloads 有点麻烦，这里就统统刷新吧
        mAdapter?.notifyDataSetChanged()
    }

    // payload 1: 取消选中
    fun notifyDeselect(position: Int) {
        mAdapter?.notifyItemChanged(position, 1)
    }

    fun scrollToSelectedPos(position: Int) {
        // The offset puts the item's start half a screen width minus 32dp from the row's left
        // edge.
        layoutManager?.scrollToPositionWithOffset(position, SysUtil.getScreenWidth(AppUtil.context) / 2 - Utils.dip2px(32))
    }

    abstract fun notifyDelete(isDelete: Boolean)

    // payload 3: 显示收藏引导
    fun notifyShowFavGuide(rowPosition: Int) {
        mAdapter?.notifyItemChanged(rowPosition, 3)
    }

    // payload 4: 隐藏收藏引导
    fun notifyDismissFavGuide(rowPosition: Int) {
        mAdapter?.notifyItemChanged(rowPosition, 4)
    }

    /**
     * A payload-free change makes the inner adapter rebind the whole item.
     */
    fun notifyItemChanged(position: Int) {
        mAdapter?.notifyItemChanged(position)
    }
}
