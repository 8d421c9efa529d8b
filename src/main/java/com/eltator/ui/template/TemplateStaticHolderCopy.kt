/*
 * Snapshots TemplateStaticHolder: each constructor default reads the holder's value at
 * construction, so a no-argument instance keeps that moment's state. Later holder changes don't
 * affect it, but the model and list item are shared references.
 */
package com.eltator.ui.template

import com.eltator.model.template.TemplateListItem
import com.eltator.model.template.TemplateModel

class TemplateStaticHolderCopy(val currentMode :Int = TemplateStaticHolder.currentMode,
                          val templateListItem: TemplateListItem? = TemplateStaticHolder.templateListItem,
                          var templateModel: TemplateModel? = TemplateStaticHolder.templateModel,
                          val templateCategoryCode: String? = TemplateStaticHolder.templateCategoryCode,
                          val templateCategoryName: String? = TemplateStaticHolder.templateCategoryName) {

}
