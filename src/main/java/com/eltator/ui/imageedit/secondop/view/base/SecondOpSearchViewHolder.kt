/*
 * Shows one search result in a list row, handling three model types: templates, materials and
 * stickers. bind stores the item, loads its picture with Glide through a square centre-crop URL,
 * and shows the title and badges. Templates supply the title and badges, while materials and
 * stickers supply a colour used as a placeholder. A click passes whatever bind last stored to the
 * selection listener, along with the adapter position. A long press only shows a toast.
 */
package com.eltator.ui.imageedit.secondop.view.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.eltator.R
import com.eltator.model.MaterialItem
import com.eltator.model.StickerSearchItem
import com.eltator.model.template.TemplateListItem
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener
import com.eltator.ui.imageedit.util.OssImageUtil

class SecondOpSearchViewHolder(
    parent: ViewGroup,
    private val itemSelectedListener: OnItemSelectedListener? = null,
    addToFavListener: OnAddToFavListener? = null,
    private val showTitle: Boolean = true
) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_second_op_search, parent, false)
    ) {

    private var item: Any? = null

    private val ivSearch = itemView.findViewById<ImageView>(R.id.ivSearch)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val ivPro = itemView.findViewById<ImageView>(R.id.ivPro)

    private val ivGif: ImageView = itemView.findViewById(R.id.ivGif)
    private val ivMusic: ImageView = itemView.findViewById(R.id.ivMusic)

    init {
        itemView.setOnClickListener {
            // The item is whatever bind last stored, so it is null until bind has run. The second
            // argument is always 0.
            itemSelectedListener?.onItemSelected(item, 0, adapterPosition, true)

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        itemView.setOnLongClickListener {
            // Returning true consumes the long press, so no click is delivered after the toast.
            Toast.makeText(itemView.context, R.string.not_support_fav_for_search, Toast.LENGTH_SHORT).show()
            true
        }
    }

    fun bind(item: Any?) {
        this.item = item
        // These defaults apply to any type not matched below: no picture, no title and no badges.
        var picUrl: String? = null
        var title: String? = null
        var pro = false
        var gif = false
        var music = false
        var averageHue: String? = null

        if (item is TemplateListItem) {
            picUrl = item.funcThumbnailUrl
            title = item.templateName
            pro = item.isPro
            // A templateType of 1 counts as GIF. A null config gives false.
            gif = item.config?.templateType == 1
            music = item.config?.isMusic == 1
        } else if (item is MaterialItem) {
            picUrl = item.url
            averageHue = item.averageHue
        } else if (item is StickerSearchItem) {
            picUrl = item.getPreviewUrl()
            averageHue = item.averageHue
        }

        // Clearing the Glide target stops a recycled row from showing the previous item's image if
        // that earlier request finishes late.
        if (picUrl == null) {
            GlideApp.with(itemView.context).clear(ivSearch)
            ivSearch.setImageDrawable(null)
        }
        val cropSize =
            itemView.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)
        picUrl?.let {
            val request = GlideApp.with(itemView.context)
                .load(OssImageUtil.getCenterCropUrl(it, cropSize, cropSize))
            averageHue?.let { hue ->
                try {
                    // The "0x" prefix is removed and "#" is added, so "0xFF8800" becomes
                    // "#FF8800". If parseColor rejects the text it throws, and the request goes on
                    // with no placeholder.
                    request.placeholder(ColorDrawable(Color.parseColor("#${hue.replace("0x", "")}")))
                } catch (e: Exception) {
                    // Invalid colour: load without a placeholder.
                }
            }
            request.into(ivSearch)
        }

        // Only templates set a title, so material and sticker rows always hide it.
        if (showTitle && title != null) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        } else {
            tvTitle.visibility = View.GONE
        }

        // TemplateListItem可能同时是Pro且又是GIF和音乐
        ivPro.visibility = if (pro) View.VISIBLE else View.GONE
        // A Pro item hides both other badges. For example, a Pro template with music shows only
        // the Pro badge.
        if (pro) {
            ivMusic.visibility = View.GONE
            ivGif.visibility = View.GONE
        } else {
            // Music takes precedence over GIF.
            ivMusic.visibility = if (music) View.VISIBLE else View.GONE
            // When an item is both music and GIF, only the music badge shows.
            ivGif.visibility = if (!music && gif) View.VISIBLE else View.GONE
        }
    }
}
