/*
 * Builds the change-background menu as a flat list of column items. It first maps every configured
 * template by its templateCode, then adds a favourites title and a favourites column made of three
 * fixed slots followed by the user's saved backgrounds. The remaining columns depend on
 * TemplateStaticHolder's current mode. In the no-template mode it builds columns only from the
 * menu's child categories. The two back-trace modes first show the traced category or item and
 * then the regular menu through appendMenuData.
 */
package com.eltator.ui.imageedit.secondop.changebg

import android.content.Context
import com.eltator.R
import com.eltator.model.imageedit.MenuEditingModel
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.imageedit.favorite.ChangeBgFavoriteManager
import com.eltator.ui.imageedit.secondop.view.MenuFetcher
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnFav
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.RandomHolder
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper
import com.eltator.ui.template.TemplateStaticHolder

/**
 * Builds the change-background menu columns: favourites first, then content chosen by
 * TemplateStaticHolder.currentMode.
 */
class ChangeBgMenuFetcher(
    private val context: Context,
    private val changeBgMenu: MenuEditingModel.Item?
) : MenuFetcher {

    /**
     * Only delegates to the MenuFetcher default, which receives the same result list and code map.
     */
    override fun appendMenuData(
        top: MenuEditingModel.Item?,
        returnValue: ArrayList<ColumnItem>,
        codeTemplateMap: HashMap<String, TemplateListItem>
    ) {
        super.appendMenuData(top, returnValue, codeTemplateMap)
    }

    override fun fetch(): List<ColumnItem> {
        val result = arrayListOf<ColumnItem>()

        // If two templates share a code, the later one in the config list replaces the earlier
        // one.
        val codeTemplateMap = HashMap<String, TemplateListItem>()
        Configs.get().templateList.forEach {
            codeTemplateMap[it.templateCode] = it
        }

        result.add(ColumnTitle(context.getString(R.string.my_favorite)))
        // The slots are fixed: index 0 wraps an empty string, index 1 the random holder and index
        // 2 the transparent item, so saved favourites start at position 3.
        val myFavList = ArrayList<SelectWrapper>(3).apply {
            repeat(3) { index ->
                this.add(
                    when (index) {
                        1-> SelectWrapper(RandomHolder())
                        2 -> SelectWrapper(ChangeBgTransparentItem())
                        else -> SelectWrapper("")
                    }
                )
            }
        }
        val favItemList = ChangeBgFavoriteManager.getInstance().getListByUid().map {
            SelectWrapper(TemplateListItem(it))
        }
        myFavList.addAll(favItemList)

        result.add(ColumnFav(myFavList))

        when (TemplateStaticHolder.currentMode) {
            // Each child menu with both resources and a name gets a title and a display column,
            // and appendMenuData is not called in this mode.
            TemplateStaticHolder.CATEGORY_NO_TEMPLATE -> {
                val top = changeBgMenu
                val childMenuList = top?.childList
                childMenuList?.forEach { childMenu ->
                    val resources = childMenu.resources
                    if (resources != null) {
                        val childName = childMenu.name
                        if (childName != null) {
                            result.add(ColumnTitle(childMenu.name))
                            val childTemplates = childMenu.resources

                            // Resource codes missing from the config are dropped, e.g. ["a","x"]
                            // with only "a" configured yields one template.
                            val templateList = childTemplates.mapNotNull { codeTemplateMap[it] }
                                .toMutableList()

                            // 当前选中分类的模板追加到末尾
                            if (childMenu.code == TemplateStaticHolder.templateCategoryCode) {
                                // The selected template must be set whenever the category code
                                // matches, or the non-null assertion throws.
                                templateList.add(
                                    TemplateStaticHolder.templateListItem!!
                                )
                            }

                            val childItem = templateList.map {
                                SelectWrapper(it)
                            }

                            result.add(ColumnDisplay(childItem))
                        }
                    }
                }
            }
            // 展示背景具体完整内容
            TemplateStaticHolder.BACK_TRACE_HAVE_CATEGORY -> {
                // A null model or an empty template list adds nothing here, and the regular menu
                // still follows.
                TemplateStaticHolder.templateModel?.let { model ->
                    if (!model.templateList.isNullOrEmpty()) {
                        result.add(ColumnTitle(model.templateCategoryName ?: ""))
                        result.add(ColumnDisplay(model.templateList!!.map { SelectWrapper(it) }))
                    }
                }
                appendMenuData(changeBgMenu, result, codeTemplateMap)
            }

            // 展示单个背景item
            TemplateStaticHolder.BACK_TRACE_NO_CATEGORY -> {
                // Adds one single-item column titled by the stored category name when a template
                // item is set.
                TemplateStaticHolder.templateListItem?.also {
                    result.add(
                        ColumnTitle(
                            TemplateStaticHolder.templateCategoryName ?: ""
                        )
                    )

                    result.add(
                        ColumnDisplay(
                            arrayListOf(
                                it
                            ).map {
                                SelectWrapper(it)
                            }
                        )
                    )
                }
                appendMenuData(changeBgMenu, result, codeTemplateMap)
            }
            else -> appendMenuData(changeBgMenu, result, codeTemplateMap)
        }

        return result
    }
}
