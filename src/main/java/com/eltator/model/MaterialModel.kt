/*
 * Gson response wrapper whose nullable result holds the material list.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName
import com.telmetor.baseframework.model.BaseModel

data class MaterialModel(@SerializedName("result") var result: MaterialList?) : BaseModel()
