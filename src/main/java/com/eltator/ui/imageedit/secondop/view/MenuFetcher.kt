/*
 * Turns a menu tree into rows for a column list. Implementers supply fetch, and appendMenuData
 * gives them a shared way to expand one menu item's children into title and display rows.
 */
package com.eltator.ui.imageedit.secondop.view

import com.eltator.model.imageedit.MenuEditingModel
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay
import com.eltator.ui.imageedit.secondop.view.base.ColumnItem
import com.eltator.ui.imageedit.secondop.view.base.ColumnTitle
import com.eltator.ui.imageedit.secondop.view.base.SelectWrapper

interface MenuFetcher {
    fun appendMenuData(
        item: MenuEditingModel.Item?,
        returnValue: ArrayList<ColumnItem>,
        codeTemplateMap: HashMap<String, TemplateListItem>,
    ) {
        // A null item adds nothing, and a child missing resources or a name is skipped without
        // adding a title.
        item?.childList?.forEach { menuItem ->
            val resources = menuItem.resources ?: return@forEach
            val name = menuItem.name ?: return@forEach
            returnValue.add(ColumnTitle(name))
            val list = mutableListOf<TemplateListItem>()
            // Codes absent from codeTemplateMap are dropped, so the display keeps the resource
            // order and may be empty.
            resources.forEach { code ->
                val template = codeTemplateMap[code]
                if (template != null) {
                    list.add(template)
                }
            }
            returnValue.add(ColumnDisplay(list.map { SelectWrapper(it) }))
        }
    }

    fun fetch(): List<ColumnItem>
}
