/*
 * Room entity keyed by templateCode that stores a change-background template, filled either from
 * JSON or from a TemplateListItem. Its nested config is flattened into the same table through
 * Embedded. The secondary constructor also carries over the local-only state: removed, uid, like,
 * favorite and mine time. The pro and reward-lock interfaces read isVip and unlock directly.
 */
package com.eltator.model.template

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.eltator.ui.pro.helper.IProItem
import com.eltator.ui.pro.helper.IRewardLockItem
import java.util.Date

@Entity
class ChangeBgItemEntity constructor(

    @SerializedName("templateCategoryId")
    var templateCategoryId: Long = 0,

    //底图icon
    @SerializedName("funcThumbnailUrl")
    var funcThumbnailUrl: String = "",

    @SerializedName("isVip")
    var isVip: Int = 0,

    @SerializedName("templateName")
    var templateName: String = "",

    @SerializedName("funcPageType")
    var funcPageType: Int = 0,

    @SerializedName("width")
    var width: Int = 0,

    @SerializedName("templateCode")
    @PrimaryKey
    var templateCode: String = "",

    //缩略图
    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String = "",

    @SerializedName("height")
    var height: Int = 0,

    @SerializedName("funcSchema")
    var funcSchema: String = "",

    @SerializedName("unlock")
    var unlock: Int = 0,

    @Embedded
    @SerializedName("config")
    var config: TemplateListItemConfig? = null,

    var removed: Int = 0,

    var uid: String = "",

    var isLike: Boolean = false,

    var favoriteState: Int = 0,

    var mineTime: Date? = null

) : IProItem, IRewardLockItem {

    /**
     * Runs the all-defaults primary constructor first, then assigns every field from item one by
     * one.
     */
    constructor(item: TemplateListItem) : this() {
        templateCategoryId = item.templateCategoryId
        funcThumbnailUrl = item.funcThumbnailUrl
        isVip = item.isVip
        templateName = item.templateName
        funcPageType = item.funcPageType
        width = item.width
        templateCode = item.templateCode
        thumbnailUrl = item.thumbnailUrl
        height = item.height
        funcSchema = item.funcSchema
        unlock = item.unlock
        config = item.config
        removed = item.removed
        uid = item.uid
        isLike = item.isLike
        favoriteState = item.favoriteState
        mineTime = item.mineTime
    }

    /**
     * Any nonzero isVip counts as pro, so 1 and 2 both mark the item as pro.
     */
    override fun isPro(): Boolean {
        return isVip != 0
    }

    fun setIsVip(isVip: Int) {
        this.isVip = isVip
    }

    /**
     * Returns the raw unlock value from JSON "unlock", which defaults to 0.
     */
    override fun unlockFlag(): Int {
        return unlock
    }

}
