/*
 * Gson response body with a nullable "result" of type Result, null when absent.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel

class TemplateSuggestionModel : BaseModel() {

    @SerializedName("result")
    var result: Result? = null

}
