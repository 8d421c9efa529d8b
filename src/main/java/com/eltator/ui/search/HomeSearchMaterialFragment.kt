/*
 * Shows material search results in a two-column staggered grid and reloads the first page whenever
 * the keyword shared through the activity's view model changes. onRefresh replaces the adapter's
 * data and switches the state layout between content, empty and error. onLoadMore appends later
 * pages through the same loader wrapper. Pull-to-refresh stays off, and load more is switched on
 * only when a loaded page reports that more pages follow. Clicking a cell reports a statistic and
 * hands the image to the host activity, which downloads and opens it.
 */
package com.eltator.ui.search

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telmetor.baseframework.utils.VersaExecutor
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eltator.R
import com.eltator.model.MaterialItem
import com.eltator.newnet.RxUtil
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.HomeSearchActivity
import com.eltator.ui.ReadingPicFileTask
import com.eltator.ui.imageedit.secondop.view.MaterialSearchLoaderWrapper
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus
import com.eltator.view.state.view.DefaultEmptyView
import com.eltator.view.state.view.ErrorView
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_home_search_indi.*

class HomeSearchMaterialFragment : Fragment(R.layout.fragment_home_search_indi), OnRefreshListener,
    OnLoadMoreListener, OnSearchItemClickListener<MaterialItem> {
    // Built in onViewCreated, so onRefresh, onLoadMore and their callbacks must not run before the
    // view exists.
    private lateinit var mAdapter: HomeSearchMaterialAdapter
    // Scoped to the activity, so a keyword entered in the activity reaches this tab and the other
    // tabs through the same LiveData.
    private val mViewModel: HomeSearchViewModel by activityViewModels()
    // One wrapper serves both paths; onLoadMore passes no keyword, so the next page depends on
    // what the wrapper kept from the last onRefresh call.
    private var searchLoaderWrapper: MaterialSearchLoaderWrapper? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchLoaderWrapper = MaterialSearchLoaderWrapper(this)
        mAdapter = HomeSearchMaterialAdapter(this)
        rvResult.let {
            it.adapter = mAdapter
            // Cells have different heights because each view holder sets the aspect ratio of its
            // thumbnail.
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
        srl.run {
            // Both are off at the start, so the user cannot pull to refresh, and a loaded page
            // must enable load more.
            setEnableLoadMore(false)
            setEnableRefresh(false)
            // The refresh listener is still registered, but onRefresh is mainly driven directly by
            // the keyword observer below.
            setOnRefreshListener(this@HomeSearchMaterialFragment)
            setOnLoadMoreListener(this@HomeSearchMaterialFragment)
        }

        sl.run {
            (emptyView as DefaultEmptyView).setHintText(getString(R.string.search_no_result))
            setErrorView(object : ErrorView {
                override fun getLayout() = R.layout.view_search_error
            })
        }


        // LiveData delivers its current value when observing starts, so a keyword entered before
        // this tab was created triggers a search immediately. Observing is tied to the view
        // lifecycle.
        mViewModel.searchKeywordLiveData.observe(viewLifecycleOwner, Observer {
            if (it.isEmpty()) {
                // An empty keyword is ignored and leaves the previous results on screen.
                return@Observer
            }
            // srl is passed only to satisfy the signature; onRefresh reads the field itself.
            onRefresh(srl)
        })
    }

    // A load failure only ends the footer. An EMPTY page stops paging, TBC keeps it on, and any
    // other status appends the page and then stops.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        searchLoaderWrapper?.load(object : SearchPageObserverInterface {

            override fun onError(msg: String, showError: Boolean) {
                srl.finishLoadMore()
            }

            override fun onSuccess(items: List<Any>, searchPageStatus: SearchPageStatus) {
                if (searchPageStatus == SearchPageStatus.EMPTY) {
                    srl.setEnableLoadMore(false)
                    srl.finishLoadMore()
                } else {
                    // addData appends after the rows already shown, so earlier pages stay in
                    // place.
                    mAdapter.addData(items as List<MaterialItem>)
                    srl.finishLoadMore()
                    if (searchPageStatus == SearchPageStatus.TBC) {
                        srl.setEnableLoadMore(true)
                    } else {
                        srl.setEnableLoadMore(false)
                    }
                }

            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A page still loading for the previous keyword is dropped by the loader, so its footer
        // is ended here.
        srl.finishLoadMore()
        searchLoaderWrapper?.load(object : SearchPageObserverInterface {
            override fun onError(msg: String, showError: Boolean) {
                // With showError false, the current state and rows stay as they are.
                if (showError) {
                    sl.setState("ERROR")
                }
            }

            override fun onSuccess(items: List<Any>, searchPageStatus: SearchPageStatus) {
                if (searchPageStatus == SearchPageStatus.EMPTY) {
                    // Only the state view changes here; the load-more setting keeps its previous
                    // value.
                    sl.setState("EMPTY")
                } else {
                    // END shows the rows and stops paging, and any other non-empty status, such as
                    // TBC, enables load more.
                    if (searchPageStatus == SearchPageStatus.END) {
                        sl.setState("CONTENT")
                        mAdapter.setData(items as List<MaterialItem>)
                        srl.setEnableLoadMore(false)
                    } else {
                        sl.setState("CONTENT")
                        mAdapter.setData(items as List<MaterialItem>)
                        srl.setEnableLoadMore(true)
                    }
                }

            }
        }, mViewModel.searchKeywordLiveData.value)
    }

    override fun onMaterialClick(item: MaterialItem, index: Int, rect: Rect?) {
        // The position comes from the view holder's adapterPosition.
        StatisticWrapper.report(context, "HomePageSearchResult_Material_btnClick",
            "position", index,
            "materialId", item.materialId)
        (requireActivity() as? HomeSearchActivity)?.let {
            it.addAdditionIntent(null)
            val toBe = it.downloadPic(item.url, item.url)
            // The download result is delivered through RxUtil's scheduler, and its string is then
            // passed to ReadingPicFileTask on the background executor, together with the cell's
            // screen rect.
            toBe.compose(RxUtil.applyScheduler()).subscribe(object : io.reactivex.Observer<String> {
                override fun onNext(t: String) {
                    ReadingPicFileTask(t, null, it, rect, null, false, false, false, false, item.url, true, false)
                        .executeOnExecutor(VersaExecutor.background())
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
        }


    }

    companion object {
        /**
         * Every read builds a new fragment; nothing is cached.
         */
        val instance: HomeSearchMaterialFragment
            get() = HomeSearchMaterialFragment()
    }
}
