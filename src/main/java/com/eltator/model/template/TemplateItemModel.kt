package com.eltator.model.template

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel

/**
 * A list of templates (favourites, search), under "result".
 */
class TemplateItemModel : BaseModel() {
    @SerializedName("result")
    var result: List<TemplateListItem>? = null
}
