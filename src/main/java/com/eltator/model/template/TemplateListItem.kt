/*
 * Serves both as the Gson model of a server template and as a Room entity keyed by templateCode,
 * with its config's fields embedded as columns of the same row. Fields without SerializedName are
 * still matched by Gson under their own names. Because templateCode defaults to an empty string,
 * items built without one share the same primary key. It converts to and from ChangeBgItemEntity
 * field by field, and answers the pro and reward-lock checks from isVip and unlock.
 */
package com.eltator.model.template

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.eltator.ui.pro.helper.IProItem
import com.eltator.ui.pro.helper.IRewardLockItem
import java.util.Date

/**
 * A template from the server; saved as a favourite row keyed by templateCode, with the same
 * columns as ChangeBgItemEntity.
 */
@Entity
class TemplateListItem constructor(

    @SerializedName("templateCategoryId")
    var templateCategoryId: Long = 0,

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
     * A kept change-background favourite back as a list item, with its config and local state.
     */
    constructor(entity: ChangeBgItemEntity) : this(entity.templateCategoryId, entity.funcThumbnailUrl, entity.isVip,
            entity.templateName, entity.funcPageType, entity.width, entity.templateCode, entity.thumbnailUrl,
            entity.height, entity.funcSchema, entity.unlock, entity.config, entity.removed, entity.uid,
            entity.isLike, entity.favoriteState, entity.mineTime)

    /**
     * Any nonzero isVip counts as pro.
     */
    override fun isPro(): Boolean {
        // e.g. isVip 2 counts as pro just as 1 does; only 0 is free.
        return isVip != 0
    }

    override fun unlockFlag(): Int {
        // Returns the raw unlock value unchanged; what its numbers mean is left to IRewardLockItem
        // callers.
        return unlock
    }

    fun toChangeBgItemEntity(): ChangeBgItemEntity {
        // Pairs with the secondary constructor, which copies the entity's fields back in the
        // primary constructor's parameter order.
        return ChangeBgItemEntity(this)
    }
}
