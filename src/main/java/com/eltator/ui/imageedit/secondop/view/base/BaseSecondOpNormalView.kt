/*
 * Builds a vertical list of columns with an optional header above it. Construction inflates the
 * shared layout, puts the header from the subclass into llRoot and attaches the subclass adapter
 * with a LinearLayoutManager. Data, selection clearing, listeners and favorite add or delete
 * results are all passed straight to that adapter. It also places a favorite guide at most once.
 * The guide's column and row are kept so that dismissFavoriteGuide can hide the same cell.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.ui.imageedit.favorite.IFavGuide
import com.eltator.ui.imageedit.secondop.view.listener.ItemInterface
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.listener.OnKeyboardUpListener
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchClickListener

abstract class BaseSecondOpNormalView<T>
@JvmOverloads
constructor(context: Context,attributeSet: AttributeSet? = null,defStyleAttr:Int = 0)
    :FrameLayout(context,attributeSet,defStyleAttr),
    ISecondFav,ItemInterface,IFavGuide where T : ColumnAdapter {


    lateinit var llRoot: LinearLayout

    lateinit var rvColumn:RecyclerView

    lateinit var rvAdapter:T

    lateinit var layoutManager:RecyclerView.LayoutManager

    var headerView:View? = null

    var onKeyboardUpListener:OnKeyboardUpListener? = null

    /**
     * Holds the guide's column and row. It is empty until showFavoriteGuide records them, and a
     * size of 2 marks the guide as shown.
     */
    var curFavGuideIndex:Array<Int> = arrayOf()

    init {
        // Runs during FrameLayout construction, so getHeaderView and getColumnAdapter are called
        // before the subclass's own properties are initialized.
        initView()
    }

    fun initView(){

        val rootView = LayoutInflater.from(context).inflate(R.layout.view_base_second_op_normal,this,true)

        llRoot = rootView.findViewById(R.id.llRoot)

        // Index 0 puts the header above the RecyclerView. A null header adds nothing and leaves
        // headerView null.
        headerView = getHeaderView(llRoot)?.apply {
            llRoot.addView(this,0)
        }

        rvColumn = rootView.findViewById(R.id.rvColumn)
        // setData, cleanSelected and the listener setters all use rvAdapter, so it must be
        // assigned here first.
        rvAdapter = getColumnAdapter()
        rvColumn.adapter = rvAdapter
        layoutManager = LinearLayoutManager(context)
        rvColumn.layoutManager = layoutManager
    }



    /**
     * 获取header
     */
    abstract fun getHeaderView(parent:ViewGroup):View?

    abstract fun getColumnAdapter():T

    fun setData(list:List<ColumnItem>){
        rvAdapter.setData(list)
    }

    fun cleanSelected(){
        rvAdapter.cleanSelected()
    }

    abstract fun setSearchClickListener(listener: OnSearchClickListener)

    override fun scrollTopAndBack(){
        rvColumn.scrollToPosition(0)
    }

    override fun setOnItemSelectedListener(onItemSelectedListener: OnItemSelectedListener) {
        rvAdapter.onItemSelectedListener = onItemSelectedListener
    }

    override fun setOnFavDeleteListener(onDeleteListener: OnDeleteListener<Any>) {
        rvAdapter.onDeleteListener = onDeleteListener
    }

    override fun setOnAddToFavListener(onAddToFavListener: OnAddToFavListener) {
        rvAdapter.onAddToFavListener = onAddToFavListener
    }

    override fun addToFavSuccess(any: Any) {
        rvAdapter.addToFav(any)
    }

    override fun deleteFromFavSuccess(any: Any) {
        rvAdapter.deleteFromFav(any)
    }

    override fun showFavoriteGuide() {
        try {
            // Nothing in this class clears curFavGuideIndex, so the guide is placed only once,
            // even after it has been dismissed.
            if (curFavGuideIndex.size == 2){
                //已经显示过了
                return
            }
            val layoutManager = layoutManager as LinearLayoutManager
            // Default cell is column 3, row 0. It is used when the current column is off screen or
            // is not view type 2.
            var guideColumnIndex = 3
            var guideRowIndex = 0
            val curOpColumn = rvAdapter.getCurrentColumnIndex()
            // The check uses the first partly visible position and the last fully visible one.
            // With first=2 and lastComplete=6, column 4 qualifies, while a partly shown column 7
            // falls back to (3, 0).
            if (curOpColumn >= layoutManager.findFirstVisibleItemPosition() &&
                curOpColumn <= layoutManager.findLastCompletelyVisibleItemPosition()){
                if (rvAdapter.getItemViewType(curOpColumn) == 2){
                    guideColumnIndex = curOpColumn
                    guideRowIndex = rvAdapter.getCurrentRowIndex()
                }
            }
            // The cell is recorded before the adapter call, so if setShowFavGuide throws, the
            // guide still counts as shown.
            curFavGuideIndex = arrayOf(guideColumnIndex, guideRowIndex)
            rvAdapter.setShowFavGuide(guideColumnIndex, guideRowIndex, true)
        } catch (e: Exception) {
            // Any exception, including a failed cast if layoutManager was replaced by a non-linear
            // manager, is only printed.
            e.printStackTrace()
        }
    }

    override fun dismissFavoriteGuide() {
        // Does nothing if no guide was placed. The stored cell is kept, so a later
        // showFavoriteGuide still returns early.
        if (curFavGuideIndex.size == 2){
            rvAdapter.setShowFavGuide(curFavGuideIndex[0], curFavGuideIndex[1], false)
        }
    }

}
