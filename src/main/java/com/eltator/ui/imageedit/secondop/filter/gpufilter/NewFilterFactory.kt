/*
 * Creates count new template filters for one path and returns only those whose setTemplate call
 * returns true, so the list may be empty.
 */
package com.eltator.ui.imageedit.secondop.filter.gpufilter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class NewFilterFactory {
    companion object {
        fun createFilterByPath(path: String, count: Int = 1): List<GPUImageFilter> {
            val generatedFilter = List(count) {
                VersaTemplateV1Filter()
            }
            return generatedFilter.filter { it.setTemplate(path) }
        }
    }
}
