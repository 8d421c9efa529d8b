/*
 * Response model whose "result" template array is exposed through the IMenuModel getter and
 * setter. Both use the same field, so setResults replaces what Gson parsed.
 */
package com.eltator.model.template

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel
import com.eltator.model.imageedit.IMenuModel

/**
 * A list of templates (favourites, search, the editor's), under "result".
 */
class TemplateItemModel : BaseModel(), IMenuModel<TemplateListItem> {
    @SerializedName("result")
    var result: List<TemplateListItem>? = null

    override fun getResults(): List<TemplateListItem>? = result

    override fun setResults(list: List<TemplateListItem>?) {
        result = list
    }
}
