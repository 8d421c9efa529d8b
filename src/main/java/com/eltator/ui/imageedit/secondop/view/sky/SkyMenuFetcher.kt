/*
 * Builds the sky menu as a flat list of title and display pairs. fetch first maps template codes
 * to the templates in Configs. It then picks groups according to TemplateStaticHolder.currentMode,
 * and some modes put the current template or the recommended templates in front. Finally it puts a
 * random entry at the front of the first display. Group resources are template codes, and any code
 * missing from the map is dropped without notice, so a display can end up empty.
 */
package com.eltator.ui.imageedit.secondop.view.sky

import com.eltator.model.imageedit.MenuEditingModel
import com.eltator.model.template.SkyLayerConfig
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.imageedit.secondop.view.MenuFetcher
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.RandomHolder
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper
import com.eltator.ui.template.TemplateStaticHolder

class SkyMenuFetcher(
    private val mChangeSkyGroups: List<MenuEditingModel.Item>
) : MenuFetcher {

    /**
     * A group is added only when both its resources and its name are non-null, and it always
     * yields a title followed by a display.
     */
    private fun appendMenuData(
        data: List<MenuEditingModel.Item>?, returnValue: ArrayList<ColumnItem>,
        codeTemplateMap: HashMap<String, TemplateListItem>
    ) {
        //配置数据
        data?.forEach { item ->
            if (item.resources != null) {
                val tplGroupName = item.name
                if (tplGroupName != null) {
                    returnValue.add(ColumnTitle(tplGroupName))
                    val items = item.resources.let { resources ->
                        resources.mapNotNull {
                            codeTemplateMap[it]
                        }
                    }.map {
                        SelectWrapper(
                            it
                        )
                    }
                    returnValue.add(ColumnDisplay(items))
                }
            }
        }
    }

    override fun fetch(): List<ColumnItem> {
        val returnValue = ArrayList<ColumnItem>()

        //key: templateCode
        val codeTemplateMap = HashMap<String, TemplateListItem>()
        // If two templates share a code, the later one overwrites the earlier one in the map.
        Configs.get().templateList.forEach { codeTemplateMap[it.templateCode] = it }

        val filteredTemplate = TemplateStaticHolder.templateListItem
        // firstOrNull() gives null when layerConfig holds no SkyLayerConfig. The chain also gives
        // null when a link is null.
        val skyLayerCfg = filteredTemplate?.config?.layerConfig?.filterIsInstance<SkyLayerConfig>()?.firstOrNull()

        when (TemplateStaticHolder.currentMode) {
            TemplateStaticHolder.CATEGORY_NO_TEMPLATE -> {
                //这种情况下 取所有的groups  同时加上当前正在使用的后封面模板

                mChangeSkyGroups.forEach { mcs ->
                    val tplGroupName = mcs.name
                    // The title is added before the skyTemplate check, so when skyTemplate is null
                    // each group gets a title but no display.
                    returnValue.add(ColumnTitle(tplGroupName))

                    if (Configs.get().skyTemplate == null) {
                        return@forEach
                    }

                    // 用 mChangeSkyGroups 根据 code 去找到 templateItem
                    // 如果命中了当前正在使用的后封面模板
                    val items = mcs.resources.mapNotNull {
                        codeTemplateMap[it]
                    }.toMutableList().also {
                        // Only the group whose code matches the current category gets the current
                        // template added at its end, and only when that template has a
                        // SkyLayerConfig.
                        if (mcs.code == TemplateStaticHolder.templateCategoryCode) {
                            //则 将它加到该组末尾
                            if (filteredTemplate != null && skyLayerCfg != null) {
                                it.add(TemplateStaticHolder.templateListItem!!)
                            }
                        }
                    }.map {
                        SelectWrapper(it)
                    }

                    returnValue.add(ColumnDisplay(items))
                }
            }
            TemplateStaticHolder.BACK_TRACE_HAVE_CATEGORY -> {
                //这种情况下 取所有的groups  同时将 templateModel 的模板放到第一组
                val recInfo = TemplateStaticHolder.templateModel
                // The model's templates become their own first group with an empty title as
                // fallback; when the list is null or empty this group is skipped and only the
                // configured groups follow.
                if (recInfo != null) {
                    val tplList = recInfo.templateList
                    if (!tplList.isNullOrEmpty()) {
                        val tplGroupName = recInfo.templateCategoryName
                        returnValue.add(ColumnTitle(tplGroupName ?: ""))
                        val items = tplList.map {
                            SelectWrapper(
                                it
                            )
                        }
                        returnValue.add(ColumnDisplay(items))
                    }
                }
                appendMenuData(mChangeSkyGroups, returnValue, codeTemplateMap)
            }
            TemplateStaticHolder.BACK_TRACE_NO_CATEGORY -> {
                //这种情况下 取所有的groups  同时将当前模板放到第一组
                val currentTemplate = TemplateStaticHolder.templateListItem
                // The current template becomes a one-item first group, and the configured groups
                // follow it.
                if (currentTemplate != null) {
                    val tplGroupName = TemplateStaticHolder.templateCategoryName ?: ""
                    returnValue.add(ColumnTitle(tplGroupName))
                    val items = listOf(currentTemplate).map {
                        SelectWrapper(
                            it
                        )
                    }
                    returnValue.add(ColumnDisplay(items))
                }
                appendMenuData(mChangeSkyGroups, returnValue, codeTemplateMap)
            }
            else -> {
                appendMenuData(mChangeSkyGroups, returnValue, codeTemplateMap)
            }
        }

        // No random entry is added if there is no display at all, or if the first display's list
        // is not a MutableList, because then the safe cast gives null; otherwise every item in
        // that display moves down one row.
        val display = returnValue.filterIsInstance<ColumnDisplay>().firstOrNull()
        (display?.displayItems as? MutableList<SelectWrapper>)?.add(
            0, SelectWrapper(RandomHolder())
        )

        return returnValue
    }
}
