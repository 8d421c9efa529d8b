/*
 * Hosts a secondary editing panel that switches between a subclass-supplied normal view and a
 * search mode with keyword suggestions, paged results and loading, empty and error states.
 * Construction inflates the layout, wires the grid, the normal view and the search field, then
 * sets searchStatus to normal. The searchStatus setter swaps visibility and, the first time search
 * opens, asks for the keyword list. Searches and page requests go out through
 * onRequestDataListener, and the caller reports back through showSearchResult, showEmpty,
 * setError, setLoadMoreResult or setNoMoreData. Favorite, selection and guide calls are forwarded
 * to the normal view, and the selection and add-to-fav listeners also go to the search adapter.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telmetor.baseframework.utils.Utils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.eltator.R
import com.eltator.ui.imageedit.favorite.IFavGuide
import com.eltator.ui.imageedit.secondop.view.listener.ItemInterface
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.secondop.view.listener.OnKeyboardUpListener
import com.eltator.ui.imageedit.secondop.view.listener.OnRequestDataListener
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchClickListener
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchKeywordClickListener
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchKeywordLoadListener
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchListener
import com.eltator.ui.imageedit.secondop.view.sticker.StickerSecondOpView
import com.eltator.view.state.StateLayout
import com.eltator.view.state.view.ErrorView

import kotlinx.android.synthetic.main.view_base_second_op.view.*

import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * T is the concrete normal-mode view, created by genNormalView during construction.
 */
abstract class BaseSecondOpView<T : BaseSecondOpNormalView<*>> : FrameLayout,
        OnSearchClickListener, OnLoadMoreListener, ISecondFav, ItemInterface, IFavGuide {

    private lateinit var stateLayout: StateLayout
    private lateinit var srl: SmartRefreshLayout
    private lateinit var tvKeyword: TextView
    private lateinit var rvSearch: RecyclerView
    private lateinit var searchAdapter: SecondOpSearchAdapter

    private lateinit var otherView: SecondOpOtherView
    lateinit var normalView: T
    private lateinit var searchPrepareView: View
    private lateinit var searchLayoutManager: GridLayoutManager

    var onSearchClickListener: OnSearchClickListener? = null
    var onRequestDataListener: OnRequestDataListener? = null
    var onSearchKeyWordLoadListener: OnSearchKeywordLoadListener? = null

    /**
     * Set on the first entry to the search-prepare state, so the keyword load is requested at most
     * once per view, even when no listener was set at that moment.
     */
    private var keywordLoaded = false

    private var onKeyboardUpListener: OnKeyboardUpListener? = null

    var onSearchListener: OnSearchListener? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors delegate here, so init runs once however the view is created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        // With attachToRoot true, the returned view is this FrameLayout, so the lookups below
        // search its inflated children.
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.view_base_second_op, this, true)
        val root = rootView.findViewById<FrameLayout>(R.id.root)
        searchPrepareView  = rootView.findViewById<View>(R.id.searchPrepare)
        stateLayout = rootView.findViewById<StateLayout>(R.id.sl)
        srl = rootView.findViewById<SmartRefreshLayout>(R.id.srl)
        rvSearch = rootView.findViewById<RecyclerView>(R.id.rvSearch)
        tvKeyword = rootView.findViewById<TextView>(R.id.tvKeyWord)

        // searchShowTitle is called from the constructor, so overrides run before subclass
        // properties are initialised and must not rely on them.
        searchAdapter = SecondOpSearchAdapter().apply {
            showTitle = searchShowTitle()
            isSticker = this@BaseSecondOpView is StickerSecondOpView
        }
        rvSearch.adapter = searchAdapter
        // Five columns per row.
        searchLayoutManager = GridLayoutManager(context, 5).apply {
            rvSearch.layoutManager = this
        }
        // Pull-to-refresh is off, and load-more stays off until the caller enables it through
        // setEnableLoadMore.
        srl.setEnableRefresh(false)
        srl.setEnableLoadMore(false)
        srl.setOnLoadMoreListener(this)
        rvSearch.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // 2dp on each side of every cell, so neighbouring cells end up 4dp apart.
                outRect.left = Utils.dip2px(2)
                outRect.right = Utils.dip2px(2)
            }
        })

        // normalView must exist before searchStatus is assigned at the end of init, because the
        // setter changes its visibility; genNormalView also runs before subclass properties are
        // initialised.
        normalView = genNormalView()
        normalView.setSearchClickListener(this)
        root.addView(normalView)

        otherView = SecondOpOtherView()
        stateLayout.setOtherView(otherView)
        // Tapping a suggestion fills the field, moves the cursor to the end and searches with
        // autoSearch true, so onSearchListener can tell it apart from a typed search.
        otherView.onSearchKeywordClickListener = (object : OnSearchKeywordClickListener {
            override fun onSearchKeywordClick(keyword: String) {
                etSearchPrepare.setText(keyword)
                etSearchPrepare.setSelection(etSearchPrepare.text.toString().length)
                searchKeyword(true)
            }
        })

        etSearchPrepare.hint = getSearchHintText()
        // Returning false lets the EditText still handle the touch (focus, cursor, keyboard);
        // ACTION_UP only notifies the keyboard listener.
        etSearchPrepare.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    onKeyboardUpListener?.onKeyboardUp()
                }
                return false
            }
        })
        // Only the IME search action is consumed; any other action returns false and keeps its
        // default handling.
        etSearchPrepare.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword()
                true
            } else {
                false
            }
        }
        // The adapter's results are not cleared here; the state layout is only hidden by the
        // setter.
        tvCancel.setOnClickListener {
            etSearchPrepare.setText("")
            searchStatus = SECOND_NORMAL
            KeyboardUtil.hideKeyboard(etSearchPrepare)
        }
        // A property initializer does not run the setter, so this assignment is what applies the
        // normal-mode visibility at start-up.
        searchStatus = SECOND_NORMAL
    }

    open fun searchShowTitle(): Boolean = true

    /**
     * The header is built from the subclass format string with the current query as its argument,
     * then parsed as HTML; then come the loading state, the footer reset, the request, the
     * keyboard hide and the onSearchListener notice, all using the same field text.
     */
    private fun searchKeyword(autoSearch: Boolean = false) {
        tvKeyword.text = Html.fromHtml(context.getString(getSearchResultRelateText(), etSearchPrepare.text.toString()))
        stateLayout.setState("LOADING")
        // A page still loading for the previous keyword is dropped by the loader, so its footer
        // is ended here.
        srl.finishLoadMore()
        onRequestDataListener?.onRequestData(etSearchPrepare.text.toString())
        KeyboardUtil.hideKeyboard(etSearchPrepare)
        etSearchPrepare.clearFocus()
        onSearchListener?.onSearch(etSearchPrepare.text.toString(), autoSearch)
    }

    abstract fun getSearchHintText(): String
    /**
     * A string resource id with one format argument, filled with the query in searchKeyword.
     */
    abstract fun getSearchResultRelateText(): Int
    abstract fun genNormalView(): T

    abstract fun setData(data: List<ColumnItem>)

    /**
     * The listener is kept for touches on the search field and passed on to normalView, so both
     * raise the same callback.
     */
    fun setKeyboardUpListener(listener: OnKeyboardUpListener) {
        onKeyboardUpListener = listener
        normalView.onKeyboardUpListener = listener
    }

    override fun onSearchClick() {
        searchStatus = SECOND_SEARCH_PREPARE
        onSearchClickListener?.onSearchClick()
    }

    /**
     * The setter acts only on SECOND_NORMAL and SECOND_SEARCH_PREPARE; any other value is stored
     * with no change to the views.
     */
    @SearchStatus
    var searchStatus = SECOND_NORMAL
        set(status) {
            field = status
            when (status) {
                SECOND_NORMAL -> {
                    normalView.visibility = View.VISIBLE
                    searchPrepareView.visibility = View.INVISIBLE
                    stateLayout.visibility = View.INVISIBLE
                }
                SECOND_SEARCH_PREPARE -> {
                    normalView.visibility = View.GONE
                    searchPrepareView.visibility = View.VISIBLE
                    stateLayout.visibility = View.VISIBLE
                    // Search mode uses its own error layout and opens on the "OTHER" state, which
                    // shows otherView's keyword suggestions.
                    stateLayout?.setErrorView(SearchErrorView)
                    stateLayout.setState("OTHER", true)
                    etSearchPrepare.requestFocus()
                    KeyboardUtil.showKeyboard(etSearchPrepare)
                    // The flag is set even when no listener is attached, so a listener added later
                    // never gets this request.
                    if (!keywordLoaded) {
                        onSearchKeyWordLoadListener?.onSearchKeywordLoad()
                        keywordLoaded = true
                    }
                }
            }
        }

    /**
     * Replaces the adapter's data, whereas setLoadMoreResult appends to it.
     */
    fun showSearchResult(result: List<Any>) {
        stateLayout.setState("CONTENT")
        searchAdapter.setData(result)
    }

    fun showEmpty() {
        stateLayout.setState("EMPTY")
    }

    fun setError() {
        stateLayout.setState("ERROR")
    }

    fun setKeywordList(list: List<String>) {
        otherView.setKeywordList(context, list)
    }

    /**
     * Appends one page and ends the footer's loading state.
     */
    fun setLoadMoreResult(result: List<Any>) {
        searchAdapter.addData(result)
        srl.finishLoadMore()
    }
    fun finishLoadMore() {
        srl.finishLoadMore()
    }

    /**
     * Paging stays off after this until the caller calls setEnableLoadMore(true) again;
     * searchKeyword does not re-enable it.
     */
    fun setNoMoreData() {
        srl.setEnableLoadMore(false)
        srl.finishLoadMore()
    }

    fun setEnableLoadMore(enable: Boolean) {
        srl.setEnableLoadMore(enable)
    }

    override fun setOnAddToFavListener(listener: OnAddToFavListener) {
        normalView.setOnAddToFavListener(listener)
        searchAdapter.onAddToFavListener = listener
    }

    /**
     * The delete listener goes only to normalView; search results are not given it.
     */
    override fun setOnFavDeleteListener(listener: OnDeleteListener<Any>) {
        normalView.setOnFavDeleteListener(listener)
    }

    override fun addToFavSuccess(itemData: Any) {
        normalView.addToFavSuccess(itemData)
    }

    override fun deleteFromFavSuccess(itemData: Any) {
        normalView.deleteFromFavSuccess(itemData)
    }

    override fun showFavoriteGuide() {
        normalView.showFavoriteGuide()
    }

    override fun dismissFavoriteGuide() {
        normalView.dismissFavoriteGuide()
    }

    override fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        normalView.setOnItemSelectedListener(listener)
        searchAdapter.onItemSelectedListener = listener
    }

    /**
     * No query or page is passed, so the listener must keep track of the current search itself.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onRequestDataListener?.onLoadMore()
    }

    fun cleanSelected() {
        normalView.cleanSelected()
    }

    override fun scrollTopAndBack() {
        normalView.scrollTopAndBack()
    }

    /**
     * The error layout shown in search mode, installed each time search-prepare opens.
     */
    private object SearchErrorView : ErrorView {
        override fun getLayout(): Int = R.layout.view_search_error
    }
}
