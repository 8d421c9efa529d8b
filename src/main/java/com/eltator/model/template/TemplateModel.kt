package com.eltator.model.template

import com.google.gson.annotations.SerializedName

/**
 * One template category with its templates, as the template page lists them and as the editor
 * gets it back (TemplateStaticHolder) to show the category first.
 */
class TemplateModel(
        @SerializedName("templateCategoryCode")
        var templateCategoryCode: String? = null,

        @SerializedName("templateCategoryName")
        var templateCategoryName: String? = null,

        @SerializedName("templateList")
        var templateList: List<TemplateListItem>? = null)
