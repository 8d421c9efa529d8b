package com.eltator.ui.imageedit.config

/**
 * The template codes the server allows to be shared, as loaded at start.
 */
object SharableTemplatesManager {
    var sharableTemplateCodes: List<String>? = null
}
