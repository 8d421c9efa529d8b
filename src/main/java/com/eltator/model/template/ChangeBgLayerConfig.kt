/*
 * Layer config for a change-background asset with a full-size source and an optional
 * low-resolution fallback. It checks which of the two fits the decode size.
 */
package com.eltator.model.template

import com.telmetor.baseframework.utils.StringUtils
import com.eltator.ui.imageedit.config.VideoDecodeSize

data class ChangeBgLayerConfig(
    var url: String?,
    var width: Int?,
    var height: Int?,
    var lowUrl: String?,
    var lowWidth: Int?,
    var lowHeight: Int?,
) : LayerConfig() {

    fun isThisChangeBGCanUse(videoDecodeSize: VideoDecodeSize): Boolean {
        if (this.width == null || this.height == null) {
            return false
        }
        if (videoDecodeSize.isFit(this.width!!, this.height!!)) { //原素材比screen size小 就直接用原来的素材
            return true
        }
        if (StringUtils.isEmpty(lowUrl)) {
            return false
        }
        if (this.lowWidth == null || this.lowHeight == null) {
            return false
        }
        // If only the low-resolution copy fits, it overwrites url, width and height. Later reads
        // then see the fallback, and a second call tests the fallback size.
        if (videoDecodeSize.isFit(this.lowWidth!!, this.lowHeight!!)) {
            url = lowUrl
            width = lowWidth
            height = lowHeight
            return true
        }
        return false
    }

}
