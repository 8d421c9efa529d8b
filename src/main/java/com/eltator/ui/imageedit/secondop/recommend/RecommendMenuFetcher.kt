/*
 * Builds the column list for the recommend menu of one category key. It indexes the configured
 * templates by code and finds the menu entry for the category, then that entry's child with code
 * RECOMMEND. The list always starts with a favorites title and a favorites column, and further
 * sections depend on TemplateStaticHolder.currentMode. Templates named by code but missing from
 * the configured list are dropped.
 */
package com.eltator.ui.imageedit.secondop.recommend

import android.content.Context
import com.eltator.R
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.imageedit.favorite.TemplateFavoriteManager
import com.eltator.ui.imageedit.secondop.view.MenuFetcher
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnFav
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.RandomHolder
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper
import com.eltator.ui.template.TemplateStaticHolder

class RecommendMenuFetcher(private val context: Context,
                           private val categoryKey: String) : MenuFetcher {
    override fun fetch(): MutableList<ColumnItem> {
        val list = arrayListOf<ColumnItem>()
        // Later templates with the same code overwrite earlier ones in this lookup.
        val map = hashMapOf<String, TemplateListItem>().apply {
            Configs.get().templateList.forEach {
                this[it.templateCode] = it
            }
        }
        val menuRecommend = Configs.get().menuEditingModel?.result?.find {
            it.categories?.contains(categoryKey) ?: false
        }?.childList?.find {
            it.code == "RECOMMEND"
        }

        list.add(ColumnTitle(context.getString(R.string.my_favorite)))
        // The favorites column holds one RandomHolder entry ahead of the user's favorites, so it
        // is never empty.
        list.add(ColumnFav(mutableListOf<SelectWrapper>().apply {
            for (i in 0 until 1) {
                add(SelectWrapper(RandomHolder()))
            }

            addAll(TemplateFavoriteManager.instance.getListByUid().map { SelectWrapper(it) })
        }))
        // Extra sections depend on TemplateStaticHolder's current mode
        when (TemplateStaticHolder.currentMode) {
            // In back-trace with a category, the held model's templates form their own section
            // when non-empty, and appendMenuData runs afterwards.
            TemplateStaticHolder.BACK_TRACE_HAVE_CATEGORY -> {
                val model = TemplateStaticHolder.templateModel
                val templateList = model?.templateList
                if (templateList != null && templateList.isNotEmpty()) {
                    list.add(ColumnTitle(model?.templateCategoryName ?: ""))
                    list.add(ColumnDisplay(templateList.map {
                        SelectWrapper(it)
                    }))
                }
                appendMenuData(menuRecommend, list, map)
            }
            // Without a category, the single held template is shown alone under the held category
            // name, which is blank when that name is null.
            TemplateStaticHolder.BACK_TRACE_NO_CATEGORY -> {
                val item = TemplateStaticHolder.templateListItem
                item?.let {
                    list.add(ColumnTitle(TemplateStaticHolder.templateCategoryName ?: ""))
                    val templateList = listOf(item)
                    list.add(ColumnDisplay(templateList.map {
                        SelectWrapper(it)
                    }))
                }
                appendMenuData(menuRecommend, list, map)
            }
            // This mode does not call appendMenuData; it builds the groups here and skips any
            // group without resources or a name. When a group's code equals the held category
            // code, the held template is added. For example, resources [a, b] with only a
            // configured, plus a held item, give two entries. A null held item is removed by
            // filterNotNull.
            TemplateStaticHolder.CATEGORY_NO_TEMPLATE -> {
                menuRecommend?.childList?.forEach { group ->
                    if (group.resources != null) {
                        group.name?.let {
                            list.add(ColumnTitle(it))
                            val resources = group.resources
                            val templateList = arrayListOf<TemplateListItem?>().apply {
                                resources.forEach {
                                    if (map[it] != null) {
                                        add(map[it])
                                    }
                                }
                            }
                            if (group.code == TemplateStaticHolder.templateCategoryCode) {
                                templateList.add(TemplateStaticHolder.templateListItem)
                            }
                            list.add(ColumnDisplay(templateList.filterNotNull().map {
                                SelectWrapper(it)
                            }))
                        }
                    }
                }
            }
            else -> {
                // Any other mode shows the favorites followed by whatever appendMenuData adds.
                appendMenuData(menuRecommend, list, map)
            }
        }
        return list
    }

}
