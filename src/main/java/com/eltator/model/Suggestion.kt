/*
 * One suggestion text mapped from the "suggestion" JSON key.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName

data class Suggestion (
        @SerializedName("suggestion") var suggestion: String)
