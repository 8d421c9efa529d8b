/*
 * Keeps process-wide template selection state in a singleton: a mode from the four constants, the
 * selected model and list item, and the category code and name. clear returns the mode to ALL_HAVE
 * and nulls the model, list item and category code.
 */
package com.eltator.ui.template

import com.eltator.model.template.TemplateListItem
import com.eltator.model.template.TemplateModel

object TemplateStaticHolder {
    const val ALL_HAVE = 0
    const val CATEGORY_NO_TEMPLATE = 1
    const val BACK_TRACE_HAVE_CATEGORY = 2
    const val BACK_TRACE_NO_CATEGORY = 3

    @TemplateState
    var currentMode: Int = 0

    var templateModel: TemplateModel? = null

    var templateListItem: TemplateListItem? = null

    var templateCategoryCode: String? = null
    var templateCategoryName: String? = null
    fun clear() {
        currentMode = ALL_HAVE
        templateListItem = null
        templateCategoryCode = null
        templateModel = null
    }
}
