/*
 * Gson-mapped user search result; every field is nullable, so absent JSON keys leave nulls.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key fans_count maps to the fansCount property.
 */
data class SearchUserItem (@SerializedName("avatar") var avatar:String?,
                           @SerializedName("fans_count") var fansCount:Int?,
                           @SerializedName("nickname") var nickname:String?,
                           @SerializedName("signature") var signature:String?,
                           @SerializedName("uid") var uid:String?){}
