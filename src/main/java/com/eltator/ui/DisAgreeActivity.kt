/*
 * Shows the activity_dis_agree layout and adds no behaviour of its own beyond what BaseActivity
 * supplies.
 */
package com.eltator.ui

import android.os.Bundle
import com.eltator.R
import com.eltator.base.activity.BaseActivity

class DisAgreeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dis_agree)
    }

}
