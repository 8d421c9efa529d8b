/*
 * Gson wrapper holding the list of suggestions under the suggestions key.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName

data class Result(@SerializedName("suggestions") var suggestions: List<Suggestion>) {
}
