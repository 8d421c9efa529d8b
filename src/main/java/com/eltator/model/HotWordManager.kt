/*
 * Holds one shared hot-word result and exposes each category as a plain word list.
 */
package com.eltator.model

object HotWordManager {
    /**
     * Null until assigned elsewhere; the getters then return null, as they do for a missing
     * category.
     */
    var hotWordResult: HotWordResult? = null

    fun getHomeHotWordStringList(): List<String>? {
        return hotWordResult?.index?.toStringList()
    }

    fun getTemplateHotWordStringList(): List<String>? {
        return hotWordResult?.template?.toStringList()
    }

    fun getStickerHotWordStringList(): List<String>? {
        return hotWordResult?.sticker?.toStringList()
    }

    fun getChangeBgHotWordStringList(): List<String>? {
        return hotWordResult?.material?.toStringList()
    }
}
