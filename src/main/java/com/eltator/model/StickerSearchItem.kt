/*
 * Gson-mapped sticker search hit whose type code picks the preview image: the config's WebP URL
 * for type 2 when present, otherwise imageUrl.
 */
package com.eltator.model

import com.google.gson.annotations.SerializedName
import com.eltator.model.imageedit.StickerModel

data class StickerSearchItem(
    @SerializedName("averageHue")
    var averageHue: String?,
    @SerializedName("height")
    var height: Int?,
    @SerializedName("imageUrl")
    var imageUrl: String?,
    @SerializedName("size")
    var size: Int?,
    @SerializedName("stickerCode")
    var stickerCode: String?,
    @SerializedName("stickerConfig")
    var stickerConfig: StickerModel.Result.ConfigBean?,
    @SerializedName("stickerName")
    var stickerName: String?,
    @SerializedName("width")
    var width: Int?,
    @StickerModel.StickerType
    var type: Int,
    val clickThrough: Int
) {

    // Type 1 is a dynamic sticker; type 2 may carry a WebP preview in its config.
    fun getPreviewUrl(): String? {
        // Every type other than 2 returns imageUrl, which may itself be null.
        return if (type == 1) {
            imageUrl
        } else if (type == 2) {
            // A null config or a null WebP URL falls back to imageUrl.
            if (stickerConfig != null && stickerConfig?.imageUrlWebp != null) {
                stickerConfig?.imageUrlWebp
            } else {
                imageUrl
            }
        } else {
            imageUrl
        }
    }

    /**
     * Only type 1 counts as dynamic.
     */
    fun isDynamic(): Boolean {
        return type == 1
    }
}
