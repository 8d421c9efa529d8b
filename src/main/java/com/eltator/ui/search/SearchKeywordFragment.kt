/*
 * Shows the search screen's keyword chips. Recent keywords come from the activity-scoped
 * HomeSearchViewModel and are redrawn whenever localKeywordLiveData changes, while hot words are
 * read once from HotWordManager when the view is created. Both lists go through updateKeyword,
 * which rebuilds a FlexboxLayout with one tag per string and sends each tap to clickKeyword with a
 * flag telling which list it came from.
 */
package com.eltator.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayout
import com.eltator.R
import com.eltator.model.HotWordManager
import com.eltator.util.ComboKiller

class SearchKeywordFragment : Fragment() {
    companion object {
        /**
         * A getter, so each access builds a new fragment.
         */
        val instance: SearchKeywordFragment
            get() = SearchKeywordFragment()
    }

    /**
     * Scoped to the host activity, so other fragments of that activity share the same keyword
     * data.
     */
    val mViewModel by activityViewModels<HomeSearchViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_keyword, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ComboKiller.bindClickListener(requireView().findViewById<ImageView>(R.id.ivDelete), View.OnClickListener {
            mViewModel.clearLocalKeyword()
        })
        // The observer is tied to viewLifecycleOwner, so it is removed with the view and
        // requireView inside onChanged stays valid.
        mViewModel.loadLocalKeyword()
        mViewModel.localKeywordLiveData.observe(viewLifecycleOwner, object: Observer<List<String>> {
            override fun onChanged(content: List<String>) {
                // An empty list hides both the recent-search header and its chip container.
                if (content.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llRecentSearch).visibility = View.GONE
                    requireView().findViewById<FlexboxLayout>(R.id.fblLatest).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llRecentSearch).visibility = View.VISIBLE
                    requireView().findViewById<FlexboxLayout>(R.id.fblLatest).visibility = View.VISIBLE
                }
                updateKeyword(content, requireView().findViewById(R.id.fblLatest), false)
            }
        })
        // A null hot-word list leaves fblHot as inflated.
        HotWordManager.getHomeHotWordStringList()?.let {
            requireView().findViewById<FlexboxLayout>(R.id.fblHot).let {flb->
                updateKeyword(it, flb, true)
            }
        }
    }

    /**
     * Clears the container first, so repeated calls replace chips rather than append; each
     * view_tag_layout root must be a TextView or the cast throws.
     */
    private fun updateKeyword(list: List<String>, container: ViewGroup, isHot: Boolean) {
        container.removeAllViews()
        list.forEach { one ->
            val view = LayoutInflater.from(context).inflate(R.layout.view_tag_layout, container, false)
            (view as TextView).text = one
            ComboKiller.bindClickListener(view, View.OnClickListener {
                mViewModel.clickKeyword(one, isHot)
            })
            container.addView(view)
        }
    }
}
