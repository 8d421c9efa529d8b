/*
 * Shows a four-column grid of material pictures, filled either by a recommendation loader or by a
 * keyword search loader, with pull-up paging. Two mode flags decide which loader the refresh and
 * load-more callbacks use. A refresh replaces the adapter's list and a load-more appends to it,
 * and each reply sets the status view's state and whether more pages may be asked for. The adapter
 * exists only once init supplies a selection listener, and it is attached only once the view
 * exists, so init and onViewCreated may run in either order.
 */
package com.eltator.ui.imageedit.secondop.photo

import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eltator.R
import com.eltator.statistics.StatisticMap
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.imageedit.secondop.view.MaterialRecommendLoaderWrapper
import com.eltator.ui.imageedit.secondop.view.MaterialSearchLoaderWrapper
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus
import kotlinx.android.synthetic.main.fragment_select_material.*
import unnamed.KeyboardStateHelper

class SelectMaterialFragment : BaseSelectPhotoFragment(R.layout.fragment_select_material), OnRefreshListener, OnLoadMoreListener {
    companion object {
        private const val PARAM_FROM = "from"
        private const val PARAM_TYPE = "type"
        const val FROM_REPLACE = "replaceAlbum"
        const val FROM_PLUS = "plusAlbum"

        /**
         * Stores from and type in the arguments for onViewCreated to read; any type other than the
         * two codes matched there gets the general search hint.
         */
        fun getInstance(from: String, type: String = ""): SelectMaterialFragment {
            val fragment = SelectMaterialFragment()
            fragment.arguments = Bundle().apply {
                putString(PARAM_FROM, from)
                putString(PARAM_TYPE, type)
            }
            return fragment
        }
    }

    private lateinit var materialRecommendLoaderWrapper: MaterialRecommendLoaderWrapper
    private lateinit var materialSearchLoaderWrapper: MaterialSearchLoaderWrapper
    /**
     * Set false only in replace mode. It decides whether attaching the adapter loads
     * recommendations, what a blank search falls back to, and whether onResume reopens the
     * keyboard.
     */
    private var isShowRecommend: Boolean = true
    /**
     * Chooses the loader used by onRefresh and onLoadMore; a non-blank submitted search turns it
     * off.
     */
    private var isRecommendMode: Boolean = true
    /**
     * Last submitted keyword, passed to the search loader on refresh; while it is blank, onRefresh
     * does nothing in search mode.
     */
    private var searchContent: String = ""
    private var from: String = ""

    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Built lazily on first call; the declared type is LinearLayoutManager, but the instance is a
     * GridLayoutManager with four spans.
     */
    override fun getLayoutManager(): LinearLayoutManager {
        if (!::mLayoutManager.isInitialized) {
            mLayoutManager = GridLayoutManager(context, 4)
        }
        return mLayoutManager
    }

    private lateinit var mAdapter: SelectMaterialAdapter
    private fun initAdapter(listener: OnMaterialSelectListener?) {
        // The adapter is created once, so a listener passed by a later call is ignored.
        if (!this::mAdapter.isInitialized && listener != null) mAdapter = SelectMaterialAdapter(listener, from)

        // Each call that finds both the view and the adapter attaches the adapter again and, with
        // recommendations shown, reloads the first page.
        if (view != null && this::mAdapter.isInitialized) {
            rvMaterial.adapter = mAdapter
            if (isShowRecommend) {
                onRefresh(srl)
            }
        }
    }

    fun init(onSelectPhotoListener: OnMaterialSelectListener) {
        initAdapter(onSelectPhotoListener)
    }

    /**
     * Intentionally empty; this fragment fills its list through its own loaders.
     */
    override fun setData(data: Any, needNetError: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing from value falls back to replace mode.
        from = arguments?.getString(PARAM_FROM, FROM_REPLACE)!!

        // Replace mode skips recommendations and opens straight into search with the keyboard shown
        if (from == FROM_REPLACE) {
            isShowRecommend = false
            isRecommendMode = false
            sl.setState("OTHER")
            fl_tips.visibility = View.GONE
            // Focus and the keyboard are applied 300 ms later rather than at once.
            etSearch.postDelayed({
                etSearch.apply {
                    etSearch.isFocusable = true
                    etSearch.isFocusableInTouchMode = true
                    etSearch.requestFocus()
                }
                KeyboardUtil.showKeyboard(etSearch)
            }, 300)
        }
        // Two type codes each get their own hint; every other value gets the general one.
        when (arguments?.getString(PARAM_TYPE)) {
            "16" -> etSearch.hint = resources.getString(R.string.try_to_search_girl)
            "10001" -> etSearch.hint = resources.getString(R.string.try_to_search_landscape)
            else -> etSearch.hint = resources.getString(R.string.million_pictures)
        }

        // Both loaders must exist before initAdapter(null), because that call can reach onRefresh,
        // which uses them.
        materialSearchLoaderWrapper = MaterialSearchLoaderWrapper(this)
        materialRecommendLoaderWrapper = MaterialRecommendLoaderWrapper(this)
        rvMaterial.layoutManager = getLayoutManager()
        initAdapter(null)

        // The pull-down gesture is off, so refreshes happen only from code; paging by pull-up
        // stays available.
        srl.setEnableRefresh(false)
        srl.setOnRefreshListener(this)
        srl.setOnLoadMoreListener(this)

        etSearch.apply {
            // Reports a statistic tagged with from each time the field gains focus.
            onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        val map = StatisticMap.keyValue("from", from)
                        StatisticWrapper.report(this@SelectMaterialFragment.context, "MaterialSearch_btnClick", map)
                    }
                }
            }

            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search action is consumed; other actions return false and keep
                    // their default handling. For example, "cat" switches to search mode. A blank
                    // entry in plus mode returns to recommendations, but in replace mode it stays
                    // in search mode and the refresh does nothing.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchContent = etSearch.text.toString()
                        if (searchContent.isNotBlank()) {
                            isRecommendMode = false
                        } else {
                            isRecommendMode = isShowRecommend
                        }

                        // The tips bar starts hidden in replace mode and appears on the first
                        // submission.
                        if (fl_tips.visibility == View.GONE) {
                            fl_tips.visibility = View.VISIBLE
                        }
                        onRefresh(srl)
                        KeyboardStateHelper.hideKeyboardFrom(etSearch)
                        return true

                    }
                    return false
                }
            })
        }
    }

    /**
     * In search mode with a blank keyword neither branch runs, so the current list is left as it
     * is.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (isRecommendMode) {
            refreshRecommend()
        } else if (searchContent.isNotBlank()) {
            refreshSearch()
        }
    }

    /**
     * Unlike onRefresh, search paging does not check for a blank keyword.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (isRecommendMode) {
            loadRecommend()
        } else {
            loadSearch()
        }
    }

    fun refreshRecommend() {
        // On EMPTY the adapter keeps its old list while the status view shows empty. END replaces
        // the list and stops paging; any other status replaces it and allows paging.
        tvKeyWord.text = requireContext().getString(R.string.recommended_material)
        materialRecommendLoaderWrapper.load(object : SearchPageObserverInterface {
            override fun onSuccess(list: List<Any>, searchPageStatus: SearchPageStatus) {
                if (searchPageStatus == SearchPageStatus.EMPTY) {
                    sl.setState("EMPTY")
                } else if (searchPageStatus == SearchPageStatus.END) {
                    sl.setState("CONTENT")
                    mAdapter.setData(list)
                    srl.setEnableLoadMore(false)
                } else {
                    sl.setState("CONTENT")
                    mAdapter.setData(list)
                    srl.setEnableLoadMore(true)
                }
            }

            // When needNetError is false, a failed load leaves the current state and list
            // unchanged.
            override fun onError(msg: String, needNetError: Boolean) {
                if (needNetError) {
                    sl.setState("ERROR")
                }
            }
        }, true)
    }

    fun refreshSearch() {
        // The typed text is inserted into an HTML string resource, so its markup is rendered in
        // the label.
        tvKeyWord.text = Html.fromHtml(requireContext().getString(R.string.search_result_hint_material, etSearch.text.toString()))
        val map = StatisticMap.keyValue("name", searchContent, "from", from)
        StatisticWrapper.report(context, "MaterialSearchConfirm_btnClick", map)
        // A page still loading for the previous keyword is dropped by the loader, so its footer
        // is ended here.
        srl.finishLoadMore()
        materialSearchLoaderWrapper.load(object : SearchPageObserverInterface {
            override fun onSuccess(list: List<Any>, searchPageStatus: SearchPageStatus) {
                if (searchPageStatus == SearchPageStatus.EMPTY) {
                    sl.setState("EMPTY")
                } else if (searchPageStatus == SearchPageStatus.END) {
                    sl.setState("CONTENT")
                    mAdapter.setData(list)
                    srl.setEnableLoadMore(false)
                } else {
                    sl.setState("CONTENT")
                    mAdapter.setData(list)
                    srl.setEnableLoadMore(true)
                }
            }

            override fun onError(msg: String, needNetError: Boolean) {
                if (needNetError) {
                    sl.setState("ERROR")
                }
            }
        }, searchContent)
    }

    /**
     * Appends the next recommendation page. The footer is ended in every outcome. Paging stays on
     * only for TBC; EMPTY and any other status turn it off.
     */
    fun loadRecommend() {
        materialRecommendLoaderWrapper.load(object : SearchPageObserverInterface {
            override fun onSuccess(list: List<Any>, searchPageStatus: SearchPageStatus) {
                if (searchPageStatus == SearchPageStatus.EMPTY) {
                    srl.setEnableLoadMore(false)
                    srl.finishLoadMore()
                } else {
                    mAdapter.addData(list)
                    srl.finishLoadMore()
                    if (searchPageStatus == SearchPageStatus.TBC) {
                        srl.setEnableLoadMore(true)
                    } else {
                        srl.setEnableLoadMore(false)
                    }
                }
            }

            // An error only ends the footer, so load-more stays enabled and the user can pull
            // again.
            override fun onError(msg: String, needNetError: Boolean) {
                srl.finishLoadMore()
            }
        })
    }

    /**
     * No keyword is passed here; only refreshSearch hands one to the search loader. The paging
     * rules match those in loadRecommend.
     */
    fun loadSearch() {
        materialSearchLoaderWrapper.load(object : SearchPageObserverInterface {
            override fun onSuccess(list: List<Any>, searchPageStatus: SearchPageStatus) {
                if (searchPageStatus == SearchPageStatus.EMPTY) {
                    srl.setEnableLoadMore(false)
                    srl.finishLoadMore()
                } else {
                    mAdapter.addData(list)
                    srl.finishLoadMore()
                    if (searchPageStatus == SearchPageStatus.TBC) {
                        srl.setEnableLoadMore(true)
                    } else {
                        srl.setEnableLoadMore(false)
                    }
                }
            }

            override fun onError(msg: String, needNetError: Boolean) {
                srl.finishLoadMore()
            }
        })
    }

    /**
     * In replace mode the keyboard is shown again each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()

        if (!isShowRecommend) {
            KeyboardUtil.showKeyboard(etSearch)
        }
    }

    /**
     * The keyboard is hidden before pausing in both modes, matching onResume reopening it.
     */
    override fun onPause() {
        KeyboardStateHelper.hideKeyboard(requireActivity())
        super.onPause()
    }
}
