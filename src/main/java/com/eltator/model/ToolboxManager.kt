/*
 * Holds app-wide toolbox state for five tool keys: per-tool visibility and a schema string kept in
 * shared preferences. Until a list is assigned to result, every tool is visible and schemas come
 * from prefs. Assigning a list hides all five tools, then re-shows and re-persists each listed
 * one.
 */
package com.eltator.model

import android.view.View
import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.SharedPrefUtil

object ToolboxManager {

    const val CUTOUT = "Cutout"
    const val FILTER = "Filter"
    const val COLLAGE = "Collage"
    const val OIL_PAINTING = "Oil_Painting"
    const val MAGIC_SKY = "Magic_Sky"

    private const val TOOLBOX_PREFIX = "Toolbox_"
    private val sharedPrefUtil: SharedPrefUtil = SharedPrefUtil.getInstance(AppUtil.context)

    var visibility: ArrayMap<String, Int> = arrayMapOf(
        CUTOUT to View.VISIBLE,
        FILTER to View.VISIBLE,
        COLLAGE to View.VISIBLE,
        OIL_PAINTING to View.VISIBLE,
        MAGIC_SKY to View.VISIBLE
    )

    /**
     * Read once when the object is first accessed; a missing pref gives an empty string.
     */
    var schema: ArrayMap<String, String> = arrayMapOf(
        CUTOUT to sharedPrefUtil.getString(TOOLBOX_PREFIX + CUTOUT, ""),
        FILTER to sharedPrefUtil.getString(TOOLBOX_PREFIX + FILTER, ""),
        COLLAGE to sharedPrefUtil.getString(TOOLBOX_PREFIX + COLLAGE, ""),
        OIL_PAINTING to sharedPrefUtil.getString(TOOLBOX_PREFIX + OIL_PAINTING, ""),
        MAGIC_SKY to sharedPrefUtil.getString(TOOLBOX_PREFIX + MAGIC_SKY, "")
    )

    fun isShowToolbox(): Boolean {
        // A null result means no list has arrived, so the toolbox shows; an empty list gives false
        // because any finds no item.
        return result == null || result?.any {
            visibility[it.type] != null && visibility[it.type] == View.VISIBLE
        } == true
    }

    var result: List<ToolboxItem>? = null
        set(list) {
            field = list
            // Assigning null keeps the previous visibility and schema maps.
            if (list != null) {
                // Only the tools listed in the result are shown.
                visibility = arrayMapOf(
                    CUTOUT to View.GONE,
                    FILTER to View.GONE,
                    COLLAGE to View.GONE,
                    OIL_PAINTING to View.GONE,
                    MAGIC_SKY to View.GONE
                )

                for (item in list) {
                    // An unknown type is added as a new key, so any non-empty list makes
                    // isShowToolbox true.
                    visibility[item.type] = View.VISIBLE
                    schema[item.type] = item.funcSchema
                    sharedPrefUtil.putString(TOOLBOX_PREFIX + item.type, item.funcSchema)
                }
            }
        }


}
