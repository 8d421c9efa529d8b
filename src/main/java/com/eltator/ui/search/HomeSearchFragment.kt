/*
 * Shows search results in three tabs (template, material, user) over the pager `vp`, which
 * HomeSearchPagerAdapter fills. TabLayoutMediator links the pager to the tabs and gives each tab a
 * custom pill-shaped TextView. select and deselect restyle those views as the selection changes.
 * The user tab also hides the "only for personal" hint. The header keyword comes from a view model
 * scoped to the activity, so any change to its keyword there updates this fragment.
 */
package com.eltator.ui.search

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telmetor.baseframework.utils.Utils
import com.eltator.R
import kotlinx.android.synthetic.main.fragment_home_search.*

class HomeSearchFragment : Fragment(R.layout.fragment_home_search) {

    companion object {
        fun getInstance(): HomeSearchFragment {
            return HomeSearchFragment()
        }
    }

    // Scoped to the hosting activity, so this fragment observes the same searchKeywordLiveData
    // that other components of that activity write.
    private val mViewModel: HomeSearchViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vp.adapter = HomeSearchPagerAdapter(requireActivity())

        // The tab strategy looks up titles here by position, so the order must match the pager's
        // pages: 0 template, 1 material, 2 user.
        val tagList = listOf(getString(R.string.home_search_tab_template), getString(R.string.home_search_tab_material), getString(R.string.home_search_tab_user))
        TabLayoutMediator(tbTab, vp,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    val tv = LayoutInflater.from(context).inflate(R.layout.view_tag_layout, tab.parent, false) as TextView
                    val layoutParams = tv.layoutParams as FrameLayout.LayoutParams
                    layoutParams.gravity = Gravity.CENTER
                    layoutParams.height = Utils.dip2px(30)
                    tv.layoutParams = layoutParams
                    // The selection listener is added only after attach(), so the initially
                    // selected tab 0 is styled by hand here or it would keep the unselected look.
                    if (position == 0) {
                        select(tv)
                    }
                    tv.text = tagList[position]
                    tab.customView = tv
                }).attach()

        tbTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                deselect(tab?.customView as? TextView)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                select(tab?.customView as? TextView)
                // The "only for personal" hint is hidden on the user tab
                if (tab?.position == 2) {
                    tvOnlyForPersonal.visibility = View.INVISIBLE
                } else {
                    tvOnlyForPersonal.visibility = View.VISIBLE
                }
            }
        })

        mViewModel.searchKeywordLiveData.observe(viewLifecycleOwner) {
            // An empty keyword leaves the previous header text in place instead of clearing it.
            if (it.length == 0) return@observe
            // The resource string holds a format placeholder for the keyword, and the result is
            // parsed as HTML so the resource's markup renders as styled text.
            tvKeyWord.text = Html.fromHtml(String.format(getString(R.string.home_search_related), it))
        }
    }

    fun select(view: TextView?) {
        view?.setBackgroundResource(R.drawable.rounded_red)
        view?.setTextColor(Color.WHITE)
    }

    fun deselect(view: TextView?) {
        view?.setBackgroundResource(R.drawable.rounded_grey_stroke)
        // Text colour is black at alpha 0xCC, about 80% opacity.
        view?.setTextColor(Color.parseColor("#CC000000"))
    }
}
