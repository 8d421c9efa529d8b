/*
 * Holds a list of toolbox items deserialized from the JSON key "result" and exposes it through the
 * menu-model getter and setter.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel
import com.eltator.model.imageedit.IMenuModel

data class ToolboxModel(
        @SerializedName("result")
        var result: List<ToolboxItem>? = null

) : BaseModel(), IMenuModel<ToolboxItem> {

    override fun getResults(): List<ToolboxItem>? = result
    override fun setResults(list: List<ToolboxItem>?) {
        result = list
    }

}
