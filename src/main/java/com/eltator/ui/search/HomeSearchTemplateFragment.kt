/*
 * Shows template search results for the keyword held in the activity-scoped HomeSearchViewModel,
 * in a two-column staggered grid. Each non-empty keyword change calls onRefresh. That asks
 * RecommendSearchLoaderWrapper for the first page and switches the state layout sl between
 * CONTENT, EMPTY and ERROR. onLoadMore then appends further pages while the last status allows it.
 * Refresh by pull is disabled, so the load-more flag on srl is the only switch that decides
 * whether another page may be requested. Tapping a card reports a statistic and launches the
 * template editor through the host activity.
 */
package com.eltator.ui.search

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eltator.R
import com.eltator.model.template.TemplateListItem
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.EditEntrance
import com.eltator.ui.HomeSearchActivity
import com.eltator.ui.imageedit.secondop.view.recommend.RecommendSearchLoaderWrapper
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus
import com.eltator.ui.template.TemplateParserIntoEdit
import com.eltator.view.state.view.DefaultEmptyView
import com.eltator.view.state.view.ErrorView
import kotlinx.android.synthetic.main.fragment_home_search_indi.view.*

class HomeSearchTemplateFragment : Fragment(R.layout.fragment_home_search_indi), OnRefreshListener, OnLoadMoreListener,
    OnSearchItemClickListener<TemplateListItem> {
    // Created in onViewCreated; the ?. calls in both listeners make a load a no-op before then.
    private var recommendSearchLoaderWrapper: RecommendSearchLoaderWrapper? = null
    private lateinit var mAdapter: HomeSearchTemplateAdapter
    // Scoped to the host activity, so the keyword LiveData observed here is the same instance the
    // activity's ViewModel holds.
    private val mViewModel by activityViewModels<HomeSearchViewModel>()

    companion object {
        fun getInstance() = HomeSearchTemplateFragment()
    }

    // Reached only after a refresh has enabled load-more, because onViewCreated starts with it
    // disabled.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        recommendSearchLoaderWrapper?.load(object : SearchPageObserverInterface {
            override fun onError(msg: String, isInAllPage: Boolean) {
                // On error only the footer stops; the load-more flag keeps whatever value it had.
                requireView().srl.finishLoadMore()
            }

            override fun onSuccess(
                items: List<Any>,
                searchPageStatus: SearchPageStatus
            ) {
                // EMPTY switches load-more off with nothing added. Any other status appends the
                // page and keeps load-more on only for TBC, so an END page is shown and then
                // closes the list.
                when (searchPageStatus) {
                    SearchPageStatus.EMPTY -> {
                        requireView().srl.isEnableLoadMore = false
                        requireView().srl.finishLoadMore()
                    }
                    else -> {
                        // The cast is unchecked: it assumes the loader returns TemplateListItem
                        // elements to this fragment.
                        mAdapter.addData(items as List<TemplateListItem>)
                        requireView().srl.finishLoadMore()
                        requireView().srl.isEnableLoadMore = searchPageStatus == SearchPageStatus.TBC
                    }
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A page still loading for the previous keyword is dropped by the loader, so its footer
        // is ended here.
        requireView().srl.finishLoadMore()
        recommendSearchLoaderWrapper?.load(object : SearchPageObserverInterface {
            override fun onError(msg: String, isInAllPage: Boolean) {
                // Errors that do not concern the whole result page are ignored here, leaving the
                // current content in place.
                if (isInAllPage) {
                    requireView().sl.setState("ERROR")
                }
            }

            override fun onSuccess(
                items: List<Any>,
                searchPageStatus: SearchPageStatus
            ) {
                // END replaces the data and disables load-more, since no next page exists. EMPTY
                // only switches the state view, leaving adapter data and the load-more flag as
                // they were. Other statuses, such as TBC, replace the data and enable load-more.
                when (searchPageStatus) {
                    SearchPageStatus.END -> {
                        requireView().sl.setState("CONTENT")
                        mAdapter.setData(items as List<TemplateListItem>)
                        requireView().srl.isEnableLoadMore = false
                    }
                    SearchPageStatus.EMPTY -> {
                        requireView().sl.setState("EMPTY")
                    }
                    else -> {
                        requireView().sl.setState("CONTENT")
                        mAdapter.setData(items as List<TemplateListItem>)
                        requireView().srl.isEnableLoadMore = true
                    }
                }
            }
        }, mViewModel.searchKeywordLiveData.value)
    }

    override fun onMaterialClick(item: TemplateListItem, position: Int, rect: Rect?) {
        // Reported before the activity check, so the tap is logged even when the host is not a
        // HomeSearchActivity and the launch is skipped.
        StatisticWrapper.report(
            context,
            "HomePageSearchResult_Template_btnClick",
            "position",
            position,
            "templateCode",
            item.templateCode
        )

        val activity = requireActivity() as? HomeSearchActivity ?: return
        activity.addAdditionIntent(item)
        TemplateParserIntoEdit.parseTemplateLaunch(
            activity,
            item.funcSchema,
            item,
            item.thumbnailUrl,
            item.funcSchema, rect, null, "TemplateRecommendation_BtnClick", "",
            item.isPro, EditEntrance.TYPE.BANNER, null, true, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loader and adapter are built before the keyword observer is registered, so any
        // onRefresh it triggers finds mAdapter initialised.
        recommendSearchLoaderWrapper =
            RecommendSearchLoaderWrapper(this)
        mAdapter =
            HomeSearchTemplateAdapter(this)
        requireView().rvResult.adapter = mAdapter
        requireView().rvResult.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Both gestures start off: refresh is only ever started by code, and load-more waits for a
        // first page that has more to come.
        requireView().srl.isEnableLoadMore = false
        requireView().srl.isEnableRefresh = false
        requireView().srl.setOnRefreshListener(this)
        requireView().srl.setOnLoadMoreListener(this)
        (requireView().sl.emptyView as DefaultEmptyView).setHintText(getString(R.string.search_no_result))
        requireView().sl?.setErrorView(object : ErrorView {
            override fun getLayout(): Int = R.layout.view_search_error
        })
        mViewModel.searchKeywordLiveData.observe(viewLifecycleOwner) {
            // An empty keyword is ignored, keeping the previous results shown.
            if (it.isEmpty()) return@observe
            onRefresh(requireView().srl)
        }
    }
}
