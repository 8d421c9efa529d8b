/*
 * Supplies the template search layout resource as a singleton EmptyView, which
 * TemplateSearchFragment hands to its StateLayout.
 */
package com.eltator.ui.template

import com.eltator.R
import com.eltator.view.state.view.EmptyView

object TemplateSearchEmptyView : EmptyView {
    override fun getLayout(): Int {
        return R.layout.template_search_view
    }

}
