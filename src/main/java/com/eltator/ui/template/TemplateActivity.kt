/*
 * Shows a placeholder row at once, then rebuilds every row from the template categories once the
 * server answers. On failure the placeholder row stays. Rows are a mixed list of TemplateTitle
 * headers and lists of cells, and each rebuild hands the whole list to the adapter. A tapped cell
 * is passed to TemplateParserIntoEdit; for a template, the category it was shown in is first
 * stored in TemplateStaticHolder. The search fragment is created on the first search and
 * afterwards only shown or hidden. The page listens on EventBus for CloseEvent from onCreate until
 * onDestroy.
 */
package com.eltator.ui.template

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.base.activity.BaseActivity
import com.eltator.model.ToolboxManager
import com.eltator.model.template.TemplateListItem
import com.eltator.model.template.TemplateModel
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxLive
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriberAdapter
import com.eltator.ui.EditEntrance
import com.telmetor.baseframework.model.BaseListResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The template page (create button of both homes): a photo section (all photos, and the toolbox's
 * tools) and one section per template category from the server, each a row of templates; a search
 * field opens the template search over them. A template or tool tapped opens the photo picker for
 * it; a published work (CloseEvent) closes the page.
 */
class TemplateActivity : BaseActivity(), OnPhotoClickListener {

    companion object {
        /**
         * Number of coloured cells in the row shown while categories load.
         */
        private const val PLACEHOLDERS = 4

        @JvmStatic
        fun startTemplateActivity(context: Context) {
            context.startActivity(Intent(context, TemplateActivity::class.java))
        }
    }

    /** Posted when the edit begun here was published, so the page goes away. */
    class CloseEvent

    private val adapter = TemplateRecyclerViewAdapter()
    /**
     * Stays empty until the request succeeds; onTemplateClicked also searches it for the tapped
     * template's category.
     */
    private var categories: List<TemplateModel> = emptyList()
    /**
     * Null until the first search; after that the same fragment is reused.
     */
    private var searchFragment: TemplateSearchFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template)
        val rv = findViewById<RecyclerView>(R.id.rv)!!
        rv.layoutManager = LinearLayoutManager(this)
        adapter.onPhotoClickListener = this
        rv.adapter = adapter
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { onBackPressed() }
        val etSearch = findViewById<EditText>(R.id.et_search)!!
        // Only the keyboard's search action with non-blank text is handled. Returning false leaves
        // other actions to the field. The query is trimmed, so "  cat " searches "cat".
        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && v.text.isNotBlank()) {
                showSearch().search(v.text.toString().trim())
                true
            } else {
                false
            }
        }
        val placeholderColor = ContextCompat.getColor(this, R.color.template_placeholder)
        // Categories are still empty here, so this first pass shows only the photo section and the
        // placeholder row.
        show(List(PLACEHOLDERS) { TempTemplatePlaceholder(placeholderColor) })
        EventBus.getDefault().register(this)
        requestCategories()
    }

    private fun requestCategories() {
        RetrofitInstance.getInstance().baseService.getTemplateCategories()
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(object : VersaSubscriberAdapter<BaseListResponse<TemplateModel>>() {
                    override fun onSuccess(model: BaseListResponse<TemplateModel>) {
                        // A null result counts as no categories, leaving only the photo section.
                        categories = model.result ?: emptyList()
                        // Passing null drops the placeholder row.
                        show(null)
                    }

                    override fun onFailure(msg: String?, code: String?, e: Throwable?) {
                        // Categories keep their old value, so the placeholder row stays on screen.
                        Toast.makeText(this@TemplateActivity, R.string.net_error, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /** The photo section, then each category's row (or the placeholder row while loading). */
    private fun show(placeholders: List<TempTemplateBase>?) {
        val rows = ArrayList<Any>()
        rows.add(TemplateTitle(getString(R.string.template_title_photo), getString(R.string.template_all_photos), TEMPLATE_TITLE_PHOTO))
        val tools = toolboxTools()
        // The tool row is left out when no tool qualifies.
        if (tools.isNotEmpty()) {
            rows.add(tools)
        }
        if (placeholders != null) {
            rows.add(placeholders)
        }
        val placeholderColor = ContextCompat.getColor(this, R.color.template_placeholder)
        for (category in categories) {
            // A category with a null or empty list gets neither a title nor a row. A null name
            // gives an empty title.
            val templates = category.templateList ?: continue
            if (templates.isEmpty()) continue
            rows.add(TemplateTitle(category.templateCategoryName ?: "", "", TEMPLATE_TITLE_CONTENT))
            rows.add(templates.map { toCell(it, placeholderColor) })
        }
        // The whole row list is replaced, so notifyDataSetChanged redraws everything.
        adapter.datas = rows
        adapter.notifyDataSetChanged()
    }

    private fun toCell(item: TemplateListItem, color: Int): TempTemplate {
        // The aspect is width over height, e.g. 1080 by 1920 gives 0.5625. A zero or negative side
        // gives 1, a square.
        val ratio = if (item.width > 0 && item.height > 0) item.width.toFloat() / item.height else 1f
        return TempTemplate(item.thumbnailUrl, ratio, item.height, item.templateCode, item.templateName,
                item.funcSchema, color, item.funcThumbnailUrl, item)
    }

    /** The toolbox's shown tools, with the schema each opens. */
    private fun toolboxTools(): List<TempTemplateBase> {
        // linkedMapOf keeps insertion order, so the tools appear in this fixed order.
        val names = linkedMapOf(
                ToolboxManager.CUTOUT to (R.string.home_tool_cutout to EditEntrance.TYPE.TOOLBOX_CUTOUT),
                ToolboxManager.FILTER to (R.string.home_tool_filter to EditEntrance.TYPE.TOOLBOX_FILTER),
                ToolboxManager.COLLAGE to (R.string.home_tool_collage to EditEntrance.TYPE.TOOLBOX_COLLAGE),
                ToolboxManager.OIL_PAINTING to (R.string.home_tool_oil to EditEntrance.TYPE.TOOLBOX_OIL_PAINTING),
                ToolboxManager.MAGIC_SKY to (R.string.home_tool_sky to EditEntrance.TYPE.TOOLBOX_MAGIC_SKY))
        val tools = ArrayList<TempTemplateBase>()
        for ((key, value) in names) {
            val schema = ToolboxManager.schema[key]
            // A key with no visibility entry reads as null, which is not VISIBLE, so that tool is
            // skipped like one without a schema.
            if (ToolboxManager.visibility[key] == View.VISIBLE && !schema.isNullOrEmpty()) {
                tools.add(TempTemplateTool(getString(value.first), schema, value.second))
            }
        }
        return tools
    }

    private fun showSearch(): TemplateSearchFragment {
        val fragment = searchFragment ?: TemplateSearchFragment.newInstance().also {
            // commitNow attaches the fragment at once, so search() can be called on it right after
            // showSearch returns.
            supportFragmentManager.beginTransaction().add(R.id.fl_search, it).commitNow()
            searchFragment = it
        }
        findViewById<View>(R.id.fl_search)!!.visibility = View.VISIBLE
        return fragment
    }

    override fun onTemplateClicked(template: TempTemplateBase, rect: Rect) {
        if (template is TempTemplate) {
            val item = template.templateListItem
            // The category the template was shown in goes to the editor with it.
            TemplateStaticHolder.templateModel = categories.firstOrNull { it.templateList?.contains(item) == true }
            TemplateParserIntoEdit.parseTemplateLaunch(this, template.funcSchema, item, template.path, template.funcSchema,
                    rect, null, "TemplateRecommendation_BtnClick", template.templateCode, item?.isPro() ?: false,
                    EditEntrance.TYPE.BANNER, null, findViewById<View>(R.id.fl_search)!!.visibility == View.VISIBLE, false)
        } else if (template is TempTemplateTool) {
            // A tool passes no template item and no Pro flag, and its type's value as the code.
            // The final flag is true only for cutout.
            TemplateParserIntoEdit.parseTemplateLaunch(this, template.schema, null, null, template.schema,
                    rect, null, "TemplateRecommendation_BtnClick", template.type.value, false,
                    template.type, null, false, template.type == EditEntrance.TYPE.TOOLBOX_CUTOUT)
        }
    }

    override fun onBackPressed() {
        val search = findViewById<View>(R.id.fl_search)!!
        // The first back only hides the search; the fragment stays for the next search.
        if (search.visibility == View.VISIBLE) {
            search.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

    /**
     * MAIN delivery runs finish on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClose(event: CloseEvent) {
        finish()
    }

    override fun onDestroy() {
        // Unregistering here pairs with the register in onCreate, so events stop reaching a
        // destroyed page.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
