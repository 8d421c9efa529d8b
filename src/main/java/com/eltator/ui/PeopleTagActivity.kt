/*
 * Lets the user pick one of four birth-decade tags and saves the pick on the server and in local
 * preferences. onCreate picks a layout by screen aspect ratio and builds parallel lists of row
 * layouts, radio buttons and PeopleTag values. It pre-checks the stored tag and makes row taps
 * select a single button. The complete button sends ModifyPeopleTagReq. On success it posts
 * TabEvent, restarts Configs, stores the tag name under "PEOPLE_TAG", updates PeopleTagState and
 * finishes. Back and skip store birth_skip only when nothing is stored yet.
 */
package com.eltator.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.telmetor.baseframework.model.BaseModel
import com.telmetor.baseframework.utils.SharedPrefUtil
import com.telmetor.baseframework.utils.SysUtil
import com.eltator.R
import com.eltator.base.activity.BaseActivity
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxLive
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriber
import com.eltator.newnet.model.ModifyPeopleTagReq
import com.eltator.newnet.model.PeopleTag
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.home.tabs.TabEvent
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.mine.PeopleTagState
import com.eltator.util.ComboKiller
import org.greenrobot.eventbus.EventBus

class PeopleTagActivity : BaseActivity() {
    companion object {
        /**
         * Passed to startActivityForResult by startPeopleTagActivity, so the calling activity can
         * match the result against it.
         */
        const val REQUEST_CODE_FOR_H5 = 623
        fun Context.startPeopleArrange() {
            startActivity(Intent(this, PeopleTagActivity::class.java))
        }

        fun Activity.startPeopleTagActivity() {
            startActivityForResult(Intent(this, PeopleTagActivity::class.java), REQUEST_CODE_FOR_H5)
        }
    }


    /**
     * Every call to finish reports RESULT_OK, so the result code is the same whether a tag was
     * saved or the user skipped.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    /**
     * An earlier real choice is never overwritten with birth_skip, because the write happens only
     * when the key is absent.
     */
    private fun skip() {
        if (SharedPrefUtil.getInstance(this).getString("PEOPLE_TAG", null) == null) {
            SharedPrefUtil.getInstance(this).putString("PEOPLE_TAG", PeopleTag.birth_skip.name)
        }
        // Calls the superclass directly, because the overridden onBackPressed calls skip and would
        // recurse.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        skip()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For example, 1080x1920 gives 0.5625, which equals 9/16 and selects the compact layout.
        // 1080x2340 gives about 0.46 and selects the regular one.
        val rate = SysUtil.getScreenWidth(context) * 1f / SysUtil.getScreenHeight(context)
        // Screens at least as wide as 9:16 use the compact layout
        if (rate >= 9f / 16) {
            setContentView(R.layout.activity_people_arrange_small)
        } else {
            setContentView(R.layout.activity_people_arrange)
        }
        val peopleTag = SharedPrefUtil.getInstance(this).getString("PEOPLE_TAG", null)
        // Any stored value, including birth_skip, hides Skip. INVISIBLE still keeps its space in
        // the layout.
        if (peopleTag != null) {
            val tvSkip = findViewById<TextView>(R.id.tvSkip)
            tvSkip.visibility = View.INVISIBLE
        }
        // These three lists must stay in the same order, because zip pairs them by index.
        val layouts = listOf(R.id.llDoubleO, R.id.llNinety, R.id.llEighty, R.id.llOther).map { findViewById<LinearLayout>(it) }
        val radioButtons = listOf(R.id.rbDoubleO, R.id.rbNinety, R.id.rbEighty, R.id.rbOther).map { findViewById<RadioButton>(it) }
        val ages = listOf(PeopleTag.birth00s, PeopleTag.birth90s, PeopleTag.birth80s, PeopleTag.birth_other)

        val layoutRadio = layouts.zip(radioButtons).toMap()
        val rb2age = radioButtons.zip(ages).toMap()


        if (peopleTag!= null) {
            rb2age.forEach {
                // The stored string is compared with the enum name. A stored birth_skip matches no
                // button, so nothing is pre-checked.
                if (it.value.name == peopleTag) {
                    it.key.isChecked = true
                }
            }
        }
        layoutRadio.forEach { (l, r) ->
            l.setOnClickListener {
                StatisticWrapper.report(context, "UserTag_Choose_BtnClick", "tag", rb2age[r]!!.name)
                // Clearing every button before checking the tapped one keeps at most one selected.
                radioButtons.forEach {
                    it.isChecked = false
                }
                r.isChecked = true
                // Int.MAX_VALUE scrolls as far down as the content allows.
                findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(0, Int.MAX_VALUE)
            }
        }
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            StatisticWrapper.report(context, "UserTag_Cancel_BtnClick")
            skip()
        }
        val btnComplete = findViewById<Button>(R.id.btnComplete)
        ComboKiller.bindClickListener(btnComplete, View.OnClickListener {
            // If no button is checked, the tap does nothing.
            val tag = radioButtons.find { it.isChecked } ?: return@OnClickListener
            StatisticWrapper.report(context, "UserTag_Comfirm_BtnClick", "tag", rb2age[tag]!!.name)
            val age = rb2age[tag] ?: return@OnClickListener
            RetrofitInstance.getInstance().baseService
                .modifyPeopleTag(ModifyPeopleTagReq(age))
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(object : VersaSubscriber<BaseModel>() {
                    override fun onFailure(code: String?, message: String?, t: Throwable?) {
                        // On failure the screen stays open, and neither preferences nor
                        // PeopleTagState change.
                        Toast.makeText(this@PeopleTagActivity, R.string.net_erro, Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(model: BaseModel?) {
                        EventBus.getDefault().post(TabEvent())
                        Configs.get().restart()
                        // The preference is written before finish, so the next launch shows this
                        // tag and hides Skip.
                        SharedPrefUtil.getInstance(context).putString("PEOPLE_TAG", age.name)
                        PeopleTagState.changePeopleTag(age)
                        finish()
                    }
                })
        })
    }
}
