package com.eltator.ui.template

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.eltator.R
import com.eltator.base.activity.BaseActivity
import com.eltator.model.template.TemplateItemModel
import com.eltator.model.template.TemplateListItem
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxLive
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriberAdapter
import com.eltator.ui.EditEntrance

/**
 * Opens a template named by its schema (a push, a banner, a message, a web page): loads it from
 * the server behind a loading screen, then lets the user pick the photo for it and closes. A schema
 * that names no template (a tool's) goes to the photo picker at once; a template the server does
 * not give is told and the screen closes.
 */
class TemplateLoadingActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SCHEMA = "TEMPLATE_SCHEMA"

        @JvmStatic
        fun startActivity(context: Context, schema: String?) {
            val intent = Intent(context, TemplateLoadingActivity::class.java)
            intent.putExtra(EXTRA_SCHEMA, schema)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_loading)
        val schema = intent.getStringExtra(EXTRA_SCHEMA)
        val templateSchema = TemplateSchema.fromSchema(schema)
        if (templateSchema == null) {
            launch(schema, null)
            return
        }
        RetrofitInstance.getInstance().baseService.getTemplateDetail(templateSchema.templateCode)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(object : VersaSubscriberAdapter<TemplateItemModel>() {
                    override fun onSuccess(model: TemplateItemModel) {
                        val item = model.result?.firstOrNull()
                        if (item == null) {
                            fail()
                        } else {
                            launch(schema, item)
                        }
                    }

                    override fun onFailure(msg: String?, code: String?, e: Throwable?) {
                        fail()
                    }
                })
    }

    private fun launch(schema: String?, item: TemplateListItem?) {
        TemplateParserIntoEdit.parseTemplateLaunch(this, schema, item, item?.thumbnailUrl, item?.funcSchema,
                null, null, "TemplateLoading_Open", item?.templateCode, item?.isPro() ?: false,
                EditEntrance.TYPE.BANNER, null, false, false)
        finish()
    }

    private fun fail() {
        Toast.makeText(this, R.string.template_load_failed, Toast.LENGTH_SHORT).show()
        finish()
    }
}
