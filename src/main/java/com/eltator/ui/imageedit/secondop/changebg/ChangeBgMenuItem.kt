/*
 * Static helpers that read display and playback facts from a TemplateListItem. Background URLs and
 * resolution limits come from a ChangeBgLayerConfig in the item's config, and a missing config
 * gives null or false.
 */
package com.eltator.ui.imageedit.secondop.changebg

import com.eltator.model.template.ChangeBgLayerConfig
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.config.VideoDecodeSize

class ChangeBgMenuItem {

    companion object {
        fun getCoverUrl(item: TemplateListItem): String {
            return item.funcThumbnailUrl
        }

        /**
         * Only the first layer config is used, and it counts only if it is a ChangeBgLayerConfig;
         * otherwise the result is null.
         */
        fun getBgUrl(item: TemplateListItem): String? {
            val layerConfig = item.config?.let { config ->
                config.layerConfig?.get(0)
            }
                    as? ChangeBgLayerConfig

            return layerConfig?.url
        }

        /**
         * Reads the same first-layer url field as getBgUrl.
         */
        fun getBgVideoUrl(item: TemplateListItem): String? {
            val layerConfig = item.config?.let { config ->
                config.layerConfig?.get(0)
            }
                    as? ChangeBgLayerConfig

            return layerConfig?.url
        }

        /**
         * Only templateType 1 counts as dynamic, and a null config or type gives false.
         */
        fun isDynamic(item: TemplateListItem): Boolean {
            return item.config?.templateType?.let { templateType ->
                templateType == 1
            } ?: false
        }

        fun isMusic(item: TemplateListItem): Boolean {
            return item.config?.isMusic?.let { templateType ->
                templateType == 1
            } ?: false
        }

        // 动态换背景中有layerConfig才支持限制 这是设备分辨率
        fun isThisChangeBGCanUse(item: TemplateListItem, videoDecodeSize : VideoDecodeSize) : Boolean {
            if(!isDynamic(item) == true){
                return true
            }
            if(item.config?.layerConfig == null){
                return true
            }
            item.config?.layerConfig?.forEach {
                if(it is ChangeBgLayerConfig){
                    return it.isThisChangeBGCanUse(videoDecodeSize)
                }
            }
            return true;
        }
    }
}
