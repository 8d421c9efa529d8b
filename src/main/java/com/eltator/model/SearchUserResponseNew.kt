/*
 * Gson response body holding the matched users under "result"; the list may be null.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel

data class SearchUserResponseNew(@SerializedName("result") var result: List<SearchUserItem>?) : BaseModel()
