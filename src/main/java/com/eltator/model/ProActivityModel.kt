package com.eltator.model

/**
 * The Pro page's promotion from the server config "subscribe.page": its picture and the page a
 * finished purchase opens.
 */
data class ProActivityModel(val imageUrl: String, val linkUrl: String)
