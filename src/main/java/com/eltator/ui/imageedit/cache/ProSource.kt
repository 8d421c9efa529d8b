package com.eltator.ui.imageedit.cache

/**
 * Which edit made a picture need Pro. The Pro page reports it with the purchase statistics, except
 * for the default source (nothing in particular).
 */
class ProSource {
    companion object {
        fun getDefault(): String = "default"

        fun getFilter(): String = "filter"

        fun getTransBG(): String = "transBG"

        fun getTransparent(): String = "transparent"

        fun getLayerOrder(): String = "layerOrder"
    }
}
