package com.eltator.ui.template

import com.eltator.ui.EditEntrance
import java.io.Serializable

/**
 * What the photo picker hands the editor (extra "TEMPLATE_MESSENGER") when a template or tool was
 * picked first: the template's schema, whether it came from a search, where the edit started and
 * whether the photo was picked for the template.
 */
class TemplateMessenger(val isTemplate: Boolean,
                        val templateSchema: String?,
                        val isFromSearch: Boolean,
                        val fromType: EditEntrance.TYPE?,
                        val isSelectPhotoFirst: Boolean) : Serializable
