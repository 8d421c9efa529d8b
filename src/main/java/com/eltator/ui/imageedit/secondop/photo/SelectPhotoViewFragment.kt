/*
 * Shows photos in a four-column grid whose adapter is built lazily from a listener. init may run
 * before or after the view exists, so initAdapter creates the adapter once and attaches it
 * whenever the RecyclerView is present. onViewCreated calls initAdapter again with null so that an
 * adapter built earlier still gets attached. setData replaces the adapter's items and can put the
 * camera entry first.
 */
package com.eltator.ui.imageedit.secondop.photo

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R

class SelectPhotoViewFragment : BaseSelectPhotoFragment(R.layout.fragment_select_photo_view) {
    private var mAdapter: SelectPhotoAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * A null listener never creates an adapter; it only reattaches an existing one, which is how
     * onViewCreated uses it.
     */
    private fun initAdapter(listener: OnSelectPhotoListener?) {
        if (mAdapter == null) {
            listener?.let {
                mAdapter = SelectPhotoAdapter(it)
            }
        }
        if (view?.findViewById<RecyclerView>(R.id.rvGallery) != null && mAdapter != null) {
            view!!.findViewById<RecyclerView>(R.id.rvGallery).adapter = mAdapter
        }
    }

    override fun getLayoutManager(): LinearLayoutManager {
        if (mLayoutManager == null) {
            // Cached, so every call returns the same grid instance; a GridLayoutManager is a
            // LinearLayoutManager, so it fits the declared return type.
            mLayoutManager = GridLayoutManager(context, 4)
        }
        return mLayoutManager!!
    }

    companion object {
        fun getInstance(): SelectPhotoViewFragment {
            return SelectPhotoViewFragment()
        }
    }

    fun init(listener: OnSelectPhotoListener?) {
        initAdapter(listener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.rvGallery).layoutManager = getLayoutManager()
        initAdapter(null)
    }

    override fun setData(data: Any, isCameraEnable: Boolean) {
        if (data is List<*>) {
            // With no adapter yet, each step here is skipped and the data is dropped. When
            // isCameraEnable is set, the camera entry leads, so 3 photos give 4 items.
            mAdapter?.datas?.clear()
            if (isCameraEnable) {
                mAdapter?.datas?.add(SelectPhotoAdapter.CAMERA_OBJ)
            }
            mAdapter?.datas?.addAll(data.filterNotNull())
            mAdapter?.notifyDataSetChanged()
        }
    }
}
