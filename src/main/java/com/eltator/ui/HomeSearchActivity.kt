/*
 * Runs a search screen made of a text field above a container that starts with a keyword fragment
 * and switches to a results fragment. A search can start from the keyboard's search action or from
 * a latest or hot keyword click delivered through LiveData on the shared view model. Each of these
 * paths ends in searchLogic, which starts the search, hides the keyboard and pushes the results
 * fragment once. The close button steps back from results to keywords or leaves the screen.
 * Opening and closing skip transition animations, and activity results go to the base class's
 * returnAnimFromEditActivity.
 */
package com.eltator.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import com.eltator.R
import com.eltator.model.template.TemplateListItem
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.search.HomeSearchFragment
import com.eltator.ui.search.HomeSearchViewModel
import com.eltator.ui.search.SearchKeywordFragment
import com.eltator.ui.template.TemplateParserIntoEdit
import com.eltator.util.ComboKiller
import kotlinx.android.synthetic.main.activity_home_search.*
import unnamed.KeyboardStateHelper
import androidx.lifecycle.Observer as LiveDataObserver

class HomeSearchActivity : TemplateParserIntoEdit() {

    companion object {
        /**
         * Extension on any Activity: it starts this screen for a result with request code 912, and
         * the zero animation ids remove the enter transition.
         */
        fun Activity.start() {
            startActivityForResult(
                Intent(this, HomeSearchActivity::class.java),
                912
            )
            overridePendingTransition(0, 0)
        }
    }

    private val mViewModel: HomeSearchViewModel by viewModels()

    private var templateListItem: TemplateListItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_search)
        // Sets the base class's mRoot field to this layout's root view.
        mRoot = (findViewById<View>(R.id.root) as ViewGroup)
        // The keyword fragment is added only on a fresh start, because after recreation the
        // fragment manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.flContainer,
            SearchKeywordFragment.instance
        ).commit()
        // Only the search action is consumed: it is reported, then searched. Returning false for
        // other actions keeps their default handling.
        cetSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                StatisticWrapper.report(context, "HomePageSearchConfirm_btnClick", "name", v.text.toString())
                searchLogic(v.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }
        // When the view model posts a latest keyword, the keyword is copied into the field, the
        // cursor is put at the end, and the search runs.
        mViewModel.latestKeywordClickLiveData.observe(this,
            object : LiveDataObserver<String> {
                override fun onChanged(t: String) {
                    cetSearch!!.setText(t)
                    cetSearch!!.setSelection(cetSearch!!.text.length)
                    searchLogic(t)
                }
            })
        // A hot keyword click works like a latest keyword click but is also reported, using the
        // text now in the field.
        mViewModel.hotKeywordClickLiveData.observe(this, object : LiveDataObserver<String> {
            override fun onChanged(t: String) {
                cetSearch!!.setText(t)
                cetSearch!!.setSelection(cetSearch!!.text.length)
                StatisticWrapper.report(
                    context,
                    "HomePageHotSearch_btnClick",
                    "name",
                    cetSearch!!.text.toString()
                )
                searchLogic(t)
            }
        })

        // If results are showing, the back stack entry added in searchLogic is popped to return to
        // the keyword list. Otherwise the keyboard is hidden and the screen is left.
        ComboKiller.bindClickListener(ivClose) {
            val fragment = supportFragmentManager.findFragmentById(R.id.flContainer)
            if ((fragment is HomeSearchFragment)) {
                supportFragmentManager.popBackStack()
            } else {
                KeyboardStateHelper.hideKeyboard(this@HomeSearchActivity)
                onBackPressed()
            }
        }

        //动画
        flContainer.alpha = 0f
        // The entry animation starts the container transparent and 300 pixels lower, then slides
        // it up while fading it in.
        flContainer.translationY = 300f
        flContainer.animate().translationY(0f).alpha(1f).start()
    }

    /**
     * The view model search runs on every call, but if the results fragment is already in the
     * container the method returns early, so repeated searches don't add more back stack entries.
     */
    private fun searchLogic(s: String) {
        mViewModel.search(s)
        KeyboardStateHelper.hideKeyboard(this)
        val fgt = supportFragmentManager.findFragmentById(R.id.flContainer)
        if ((fgt is HomeSearchFragment)) return
        val fragment = HomeSearchFragment.getInstance()
        // The "search" back stack entry is what lets popBackStack or Back bring
        // SearchKeywordFragment back.
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment)
            .addToBackStack("search").commit()
    }

    /**
     * The base implementation is called only after addAdditionIntent has supplied a non-null
     * template item. While it is null, this adds nothing to the intent.
     */
    override fun putAddtionIntentExtra(intent: Intent) {
        if (templateListItem != null) {
            super.putAddtionIntentExtra(intent)
        }
    }

    fun addAdditionIntent(templateListItem: TemplateListItem?) {
        this.templateListItem = templateListItem
    }

    override fun finish() {
        super.finish()
        // Calling this after finish removes the exit animation, matching the zero-animation start.
        overridePendingTransition(0, 0)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request code, is passed to the base class's return handling.
        returnAnimFromEditActivity(requestCode, resultCode, data)
    }
}
