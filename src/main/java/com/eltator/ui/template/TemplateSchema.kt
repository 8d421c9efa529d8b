package com.eltator.ui.template

import android.net.Uri
import android.text.TextUtils
import com.eltator.ui.imageedit.secondop.EditSchema

data class TemplateSchema(val templateSchema: String, val templateCode: String, override val funcPage: String?, val templateCategoryCode: String?) : EditSchema {
    companion object {
        const val CHANGE_SKY = "DYNAMIC_SKY"
        const val CHANGE_BG = "CHANGEBG"
        const val STICKER = "STICKER"
        const val PHOTO_BG_TOOL = "PHOTO_BG_TOOL"
        const val RECOMMEND = "RECOMMEND"

        val host: String
            get() = "template"

        fun fromSchema(schema: String?): TemplateSchema? {
            if (schema == null) return null
            val uri = Uri.parse(schema)
            if (uri.host == host) {
                val pathSegments = uri.pathSegments
                if (pathSegments == null || pathSegments.size < 1) {
                    return null
                }
                val templateCode = pathSegments[0]
                val funcPage = uri.getQueryParameter("funcPage")
                val templateCategoryCode = uri.getQueryParameter("templateCategoryCode")
                return TemplateSchema(schema, templateCode, funcPage, templateCategoryCode)
            }
            return null
        }

        fun makeSchema(templateCode: String, funcPage: String): TemplateSchema {
            // The result has no raw string, so schema returns an empty string, while toString
            // still builds a URI from the code and funcPage.
            return TemplateSchema("", templateCode, funcPage, "")
        }

    }

    override val code: String
        get() = templateCode

    override val schema: String
        get() = templateSchema

    override val host
        get() = TemplateSchema.host

    override fun toString(): String {
        var base = "versa://$host/$templateCode"
        if (TextUtils.isEmpty(funcPage) && TextUtils.isEmpty(templateCategoryCode)) {
            return base
        }
        base += "?"
        if (!TextUtils.isEmpty(funcPage)) {
            base += "funcPage=$funcPage&"
        }
        if (!TextUtils.isEmpty(templateCategoryCode)) {
            base += "templateCategoryCode=$templateCategoryCode&"
        }
        // Removes the "&" left after the last parameter that was added.
        if (base.endsWith("&")) {
            base = base.substring(0, base.length - 1)
        }
        return base

    }


}
