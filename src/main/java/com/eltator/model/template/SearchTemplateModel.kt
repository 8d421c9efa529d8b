package com.eltator.model.template

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel

/**
 * A page of a template search; total counts the pages.
 */
class SearchTemplateModel : BaseModel() {
    @SerializedName("result")
    var result: SearchTemplateList? = null

    class SearchTemplateList(
            @SerializedName("resultList") var resultList: List<TemplateListItem>?,
            @SerializedName("total") var total: Int)
}
