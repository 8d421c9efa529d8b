/*
 * Exposes the template being edited, or null, and a guide-showing call.
 */
package com.eltator.ui.imageedit

import com.eltator.model.template.TemplateListItem

interface EditingTemplateOp {
  val editingTemplate: TemplateListItem?

  fun showTemplateGuideIfNece()
}
