package com.eltator.model.template

import android.content.Context

/**
 * Turns a template layer into the recommend chains that apply it.
 */
interface IRecommendChainFactory<T> {
    fun createRecommendChainByLayerConfig(context: Context, effectTracer: String?, layerConfig: LayerConfig): List<T>
}
