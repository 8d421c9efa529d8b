package com.eltator.model.template

/**
 * The editor page a template opens (a template schema's funcPage), as the search API names it.
 */
enum class TemplateFuncPageEnum(val str: String) {
    CHANGEBG("CHANGEBG"),
    RECOMMEND("RECOMMEND"),
    DYNAMIC_SKY("DYNAMIC_SKY"),
    STICKER("STICKER")
}
