/*
 * Shows album photos in a four-column grid and feeds them through a PhotoAdapter built from the
 * listener given to init. The adapter may be created before the fragment has a view, so
 * initAdapter runs from both init and onViewCreated and attaches only once both the adapter and
 * rvGallery exist, letting the two calls come in either order. setData forwards album folders to
 * the adapter, and SpaceDecroation spaces the grid cells.
 */
package com.eltator.ui.selectphoto

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.album.IAlbumFolder
import com.eltator.ui.imageedit.secondop.photo.BaseSelectPhotoFragment
import com.eltator.ui.photo.album.OnPhotoClickListener
import com.eltator.ui.photo.album.PhotoAdapter

class SelectPhotoFragment : BaseSelectPhotoFragment(R.layout.fragment_select_photo_view) {
    
    companion object {
        val instance: SelectPhotoFragment
            get() = SelectPhotoFragment()
    }

    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: PhotoAdapter? = null

    /**
     * Created lazily and cached, so every call returns the same GridLayoutManager; its span count
     * of 4 matches the value hardcoded in SpaceDecroation.
     */
    override fun getLayoutManager(): LinearLayoutManager {
            if (mLayoutManager == null) {
                mLayoutManager = GridLayoutManager(context, 4).apply {
                    orientation = GridLayoutManager.VERTICAL
                    isItemPrefetchEnabled = true
                    initialPrefetchItemCount = 20
                }
            }
            return mLayoutManager!!
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvGallery)!!.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvGallery)!!.addItemDecoration(SpaceDecroation())
        requireView().findViewById<RecyclerView>(R.id.rvGallery)!!.layoutManager = getLayoutManager()
        // With a null listener this only attaches an adapter that init already created.
        initAdapter(null)
    }

    fun init(listener: OnPhotoClickListener?) {
        initAdapter(listener)
    }

    /**
     * Does nothing until init has supplied a listener; data must be an IAlbumFolder, or the cast
     * throws ClassCastException.
     */
    override fun setData(data: Any, firstData: Boolean) {
        mAdapter?.notifyDataChanged(data as IAlbumFolder<*>, firstData) ?: return
    }

    private fun initAdapter(listener: OnPhotoClickListener?) {
        // The adapter is built once; listeners passed to later calls are ignored.
        if (mAdapter == null && listener != null) {
            mAdapter = PhotoAdapter(null, listener, false)
        }
        // The view may not exist yet when init() is called right after construction
        if (view?.findViewById<RecyclerView>(R.id.rvGallery) != null && mAdapter != null) {
            requireView().findViewById<RecyclerView>(R.id.rvGallery)!!.adapter = mAdapter
        }
    }

    // Spreads the spacing evenly across the columns of a grid
    class SpaceDecroation : RecyclerView.ItemDecoration() {

        private val mSpace = 5

        /**
         * Stays 0 in this class, so the mEdgeSpace == 0 branch is the one taken.
         */
        private var mEdgeSpace = 0

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Always lays out a vertical grid of 4 and needs an adapter attached to read the item
            // count.
            setGridOffset(GridLayoutManager.VERTICAL, 4, outRect, position, parent.adapter!!.itemCount)
        }

        private fun setGridOffset(
            orientation: Int,
            spanCount: Int,
            outRect: Rect,
            position: Int,
            count: Int
        ) {
            var left = 0f
            var top = 0f
            var right = 0f
            var bottom = 0f
            // Each cell's share of a row's total spacing; with mEdgeSpace 0 and mSpace 5 over 4
            // columns it is 15 / 4 = 3.75.
            val average = (mEdgeSpace * 2 + mSpace * (spanCount - 1)) / spanCount.toFloat()
            val column = position % spanCount
            val row = position / spanCount
            if (orientation == GridLayoutManager.VERTICAL) {
                bottom = mSpace.toFloat()
                if (mEdgeSpace == 0) {
                    // Splits the share so neighbouring gaps add up to mSpace: columns 0 to 3 get
                    // left 0, 1.25, 2.5, 3.75 and right 3.75, 2.5, 1.25, 0, so column 0's right
                    // plus column 1's left is 5 before the values are truncated to ints.
                    left = column * average / (spanCount - 1)
                    right = average - left
                    // The last row gets no bottom gap: with 10 items, (10 - 1) / 4 = 2, so
                    // positions 8 and 9 get bottom 0.
                    if ((count - 1) / spanCount == row) {
                        bottom = 0f
                    }
                } else {
                    if (position < spanCount) {
                        top = mEdgeSpace.toFloat()
                    } else if (count / spanCount == row) {
                        bottom = mEdgeSpace.toFloat()
                    }
                    left =
                        (mEdgeSpace + column * (average - mEdgeSpace - mEdgeSpace) / (spanCount - 1)).also { right = average - it }
                }
            } else {
                right = mSpace.toFloat()
                if (mEdgeSpace == 0) {
                    top = column * average / (spanCount - 1)
                    bottom = average - top
                    if (count / spanCount == row) {
                        right = 0f
                    }
                } else {
                    if (position < spanCount) {
                        left = mEdgeSpace.toFloat()
                    } else if (count / spanCount == row) {
                        right = mEdgeSpace.toFloat()
                    }
                    top = (mEdgeSpace + column * (average - mEdgeSpace - mEdgeSpace) / (spanCount - 1)).also { bottom = average - it }
                }
            }
            outRect[left.toInt(), top.toInt(), right.toInt()] = bottom.toInt()
        }
    }
}
