/*
 * Turns a background layer's pretreatment list into recommend chains, one per usable pretreatment.
 * The public method returns an empty list for any layer that is not a background layer. For a
 * background layer, it maps each pretreatment through the private helper. The helper picks a blur,
 * filter or adjust chain by the runtime type of the pretreatment's config. It drops any entry
 * whose pretreatment or value is missing or whose config type is not recognised.
 */
package com.eltator.model.template

import android.content.Context
import com.eltator.ui.imageedit.secondop.recommend.chain.BgAdjustRecommendChain
import com.eltator.ui.imageedit.secondop.recommend.chain.BlurRecommendChain
import com.eltator.ui.imageedit.secondop.recommend.chain.FilterRecommendChain
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChain

class BackgroundRecommendChainFactory : IRecommendChainFactory<RecommendChain<out Any>> {
    private fun operateBackground(
        context: Context,
        effectTracer: String?,
        pretreatment: Pretreatment?
    ): RecommendChain<out Any>? {
        // A null pretreatment, a null value or an unrecognised config type each give null, and the
        // caller's mapNotNull removes it.
        if (pretreatment == null) return null
        val value = pretreatment.value
        val config = pretreatment.config

        return when (config) {
            is BlurConfig -> {
                val type = config.type
                if (value == null) return null
                val radius = value.toInt()
                return BlurRecommendChain(
                    context,
                    "BACKGROUND",
                    type,
                    radius,
                    effectTracer
                )
            }

            is FilterConfig -> {
                if (value == null) return null
                return FilterRecommendChain(
                    context,
                    config,
                    2,
                    value.toInt(),
                    effectTracer,
                    null
                )
            }

            is AdjustConfig -> {
                val type = config.type
                if (value == null) return null
                return BgAdjustRecommendChain(
                    context,
                    type,
                    value.toInt(),
                    effectTracer
                )
            }

            else -> {
                null
            }
        }
    }

    override fun createRecommendChainByLayerConfig(
        context: Context,
        effectTracer: String?,
        layerConfig: LayerConfig
    ): List<RecommendChain<out Any>> {
        val recommendChains = mutableListOf<RecommendChain<out Any>>()
        // Only a BackgroundLayerConfig is handled here, so any other layer type gets an empty list
        // back.
        if (layerConfig !is BackgroundLayerConfig) {
            return recommendChains
        }
        // A null pretreatment list also gives an empty result, and the chains keep the same order
        // as the pretreatments they came from.
        layerConfig.pretreatment?.let { pretreatments ->
            recommendChains.addAll(pretreatments.mapNotNull {
                operateBackground(context, effectTracer, it)
            })
        }

        return recommendChains
    }
}
