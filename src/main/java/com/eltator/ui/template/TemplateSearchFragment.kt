/*
 * Shows search results in a two-column staggered grid inside a StateLayout and a
 * SmartRefreshLayout whose refresh and load-more are both switched off. The view is inflated
 * through a themed inflater, and photo clicks go to the hosting activity, which must be a
 * TemplateActivity. search only shows a toast. searchByInternet records the pattern and resets
 * paging before returning the request Call. model2ViewModel turns list items into TempTemplate
 * values tinted with colours from colorList in turn.
 */
package com.eltator.ui.template

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telmetor.baseframework.utils.Utils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.eltator.R
import com.eltator.model.template.TemplateItemModel
import com.eltator.model.template.TemplateListItem
import com.eltator.newnet.RetrofitInstance
import com.eltator.ui.home.tabs.decoration.StaggeredGridItemDecoration
import com.eltator.view.state.StateLayout
import retrofit2.Call

class TemplateSearchFragment : Fragment(), OnLoadMoreListener {
    private var recyclerView: RecyclerView? = null
    private lateinit var mAdapter: TemplateSearchAdapter
    private lateinit var mLayoutManager: StaggeredGridLayoutManager

    private var stateLayout: StateLayout? = null
    private var srl: SmartRefreshLayout? = null
    /**
     * Page of the last built request; searchByInternet resets it to 1.
     */
    private var lastPageNum = 1
    /**
     * Pattern of the last request built by searchByInternet.
     */
    private var savedSearchPattern: String? = null

    companion object {
        fun newInstance(): TemplateSearchFragment {
            return TemplateSearchFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container);
    }

    private fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val context = activity?.applicationContext
        // Wraps the application context with the margintran style, so the cloned inflater applies
        // that theme to the fragment layout.
        val contextThemeWrapper = ContextThemeWrapper(context, R.style.margintran)
        val themeInflater = inflater.cloneInContext(contextThemeWrapper)
        val rootView: View = themeInflater.inflate(R.layout.fragment_template_search, container, false)
        stateLayout = rootView.findViewById(R.id.stateLayout)
        stateLayout?.setEmptyView(TemplateSearchEmptyView)
        srl = rootView.findViewById(R.id.srl)
        // Both gestures are off, so the listener registered below is never triggered by the user.
        srl?.setEnableRefresh(false)
        srl?.setEnableLoadMore(false)
        srl?.setOnLoadMoreListener(this)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        // Passes 9dp, converted to pixels, for each of the three spacing values the decoration
        // takes.
        recyclerView?.addItemDecoration(StaggeredGridItemDecoration(
                Utils.dip2px(9f), Utils.dip2px(9f), Utils.dip2px(9f)))
        mAdapter = TemplateSearchAdapter()
        // The cast throws ClassCastException if the host is not a TemplateActivity, so this
        // fragment must be attached to one.
        mAdapter.onPhotoClickListener = activity as TemplateActivity
        recyclerView?.setAdapter(mAdapter)
        mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.setLayoutManager(mLayoutManager)
        return rootView
    }

    fun search(searchPattern: String) {
        // Only echoes the pattern in a toast; no request is started here.
        Toast.makeText(context, "search for $searchPattern", Toast.LENGTH_SHORT).show()
    }

    /**
     * The returned mapper advances colorIndex before each item, so tints cycle through colorList.
     * Starting from -1, items 1 to 6 get indexes 0 to 5, and item 7 gets (5+1)%6 = 0. The index
     * lives on the fragment, so it carries over between calls. The ratio is always 1f, and
     * templateCode fills two parameters.
     */
    private fun model2ViewModel(): (TemplateListItem) -> TempTemplate {
        return {
            colorIndex = (colorIndex + 1)
            colorIndex %= colorList.size
            TempTemplate(it.thumbnailUrl, 1f, it.height, it.templateCode, it.templateCode, it.funcSchema, colorList[colorIndex], it.funcThumbnailUrl, it)
        }
    }

    /**
     * Six translucent tints with alpha 0x4D, parsed once for each fragment instance.
     */
    val colorList = listOf("#4DFF887C", "#4DFFCF49", "#4D8AE2FC", "#4DDEAFFA", "#4DFFA7BD", "#4D94E39F").map {
        Color.parseColor(it)
    }
    /**
     * Starts at -1 so the first increment yields index 0.
     */
    private var colorIndex = -1

    /**
     * Stores the pattern and resets paging to page 1 before building the request. The returned
     * Retrofit Call is not started; the caller must enqueue or execute it.
     */
    private fun searchByInternet(savedSearchPattern: String): Call<TemplateItemModel> {
        this.savedSearchPattern = savedSearchPattern
        lastPageNum = 1
        return RetrofitInstance.getInstance().baseService.searchTemplate(savedSearchPattern, lastPageNum)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load more is disabled in initView, so nothing is loaded here.
    }
}
