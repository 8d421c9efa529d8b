/*
 * Shows the user results for the search keyword held in the activity-wide HomeSearchViewModel.
 * Each non-empty keyword change calls onRefresh, which asks the loader wrapper for the first page,
 * switches the StateLayout between content, empty and error, and replaces the adapter data.
 * onLoadMore appends later pages through the same loader. The SmartRefreshLayout gestures start
 * disabled, and load-more is switched on only while the loader reports that more pages remain.
 * Pull-to-refresh is never enabled here, so refreshes come only from keyword changes.
 */
package com.eltator.ui.search

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eltator.model.SearchUserItem
import com.eltator.R
import com.eltator.ui.imageedit.secondop.view.UserSearchLoaderWrapper
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus
import com.eltator.view.state.StateLayout
import com.eltator.view.state.view.DefaultEmptyView
import com.eltator.view.state.view.ErrorView

class HomeSearchUserFragment : Fragment(R.layout.fragment_home_search_indi), OnRefreshListener, OnLoadMoreListener {

    companion object {
        fun getInstance(): HomeSearchUserFragment {
            return HomeSearchUserFragment()
        }
    }

    /**
     * The view model is scoped to the host activity, so a keyword set by another screen in the
     * same activity reaches this observer.
     */
    private val mViewModel: HomeSearchViewModel by activityViewModels()
    private var searchLoaderWrapper: UserSearchLoaderWrapper? = null

    private lateinit var mAdapter: HomeSearchUserAdapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The loader and adapter are created with the view, and both load callbacks reach the
            // loader through a safe call.
            searchLoaderWrapper = UserSearchLoaderWrapper(this)
            mAdapter = HomeSearchUserAdapter()

            requireView().findViewById<RecyclerView>(R.id.rvResult).run {
                adapter = mAdapter
                layoutManager = LinearLayoutManager(this@HomeSearchUserFragment.context)
            }

            requireView().findViewById<SmartRefreshLayout>(R.id.srl).run {
                // Both gestures start off; load-more is enabled later by a refresh result that is
                // neither EMPTY nor END, or by a TBC page.
                setEnableLoadMore(false)
                setEnableRefresh(false)
                setOnRefreshListener(this@HomeSearchUserFragment)
                setOnLoadMoreListener(this@HomeSearchUserFragment)
            }

            requireView().findViewById<StateLayout>(R.id.sl).run {
                (emptyView as DefaultEmptyView).setHintText(getString(R.string.search_no_result))
                setErrorView(object : ErrorView {
                    override fun getLayout(): Int {
                        return R.layout.view_search_error
                    }
                })
            }

            mViewModel.searchKeywordLiveData.observe(viewLifecycleOwner, object : Observer<String> {
                override fun onChanged(t: String) {
                    // An empty keyword is ignored, so clearing the query leaves the previous
                    // results on screen.
                    if (t.isEmpty()) {
                        return
                    }
                    // onRefresh reads the keyword again from the LiveData rather than using t.
                    onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Unlike onRefresh, this call passes only the observer and no keyword.
        searchLoaderWrapper?.load(object : SearchPageObserverInterface {
            override fun onError(msg: String, fist: Boolean) {
                // On error only the footer is closed and load-more stays enabled, so scrolling to
                // the end again retries.
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            }

            override fun onSuccess(items: List<Any>,
                                   searchPageStatus: SearchPageStatus) {
                if(searchPageStatus==SearchPageStatus.EMPTY){
                    // An EMPTY page turns load-more off without touching the rows already shown.
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }else {
                    mAdapter.addData(items as List<SearchUserItem>)
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    // Only TBC keeps paging open; any other status stops it.
                    if(searchPageStatus==SearchPageStatus.TBC){
                        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)

                    }
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The keyword is captured before the asynchronous load, so setData highlights with the
        // keyword this request used even if the LiveData changes meanwhile.
        val searchKeyword = mViewModel.searchKeywordLiveData.value
        // A page still loading for the previous keyword is dropped by the loader, so its footer
        // is ended here.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        searchLoaderWrapper?.load(object : SearchPageObserverInterface {
            override fun onError(msg: String, fist: Boolean) {
                // Only errors flagged as first switch to the error layout; other errors change
                // nothing on screen.
                if (fist) {
                    requireView().findViewById<StateLayout>(R.id.sl).setState("ERROR")
                }
            }

            override fun onSuccess(items: List<Any>,
                                   searchPageStatus: SearchPageStatus) {
                if (searchPageStatus == SearchPageStatus.EMPTY) {
                    requireView().findViewById<StateLayout>(R.id.sl).setState("EMPTY")
                } else if (searchPageStatus == SearchPageStatus.END) {
                    requireView().findViewById<StateLayout>(R.id.sl).setState("CONTENT")
                    mAdapter.setData(items as List<SearchUserItem>, searchKeyword)
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
                } else {
                    requireView().findViewById<StateLayout>(R.id.sl).setState("CONTENT")
                    mAdapter.setData(items as List<SearchUserItem>, searchKeyword)
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
                }
            }
        }, searchKeyword)
    }

    }
