package com.eltator.ui.imageedit.secondop.filter.gpufilter

import unnamed.ImageFilter

class NewFilterFactory {
    companion object {
        fun createFilterByPath(path: String, count: Int = 1): List<ImageFilter> {
            val generatedFilter = List(count) {
                VersaTemplateV1Filter()
            }
            // Filters whose setTemplate(path) fails are dropped, so fewer than count may return.
            return generatedFilter.filter { it.setTemplate(path) }
        }
    }
}
