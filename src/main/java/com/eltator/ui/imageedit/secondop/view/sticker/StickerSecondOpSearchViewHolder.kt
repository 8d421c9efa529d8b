/*
 * One cell in the sticker search results. bind stores a StickerSearchItem and loads its preview:
 * dynamic items play as animations, static ones are scaled with FIT_CENTER. If the item has an
 * averageHue, the image gets a solid colour placeholder. A tap reports the stored item to the
 * selection listener, and a long press only shows a toast.
 */
package com.eltator.ui.imageedit.secondop.view.sticker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.R
import com.eltator.model.StickerSearchItem
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener

class StickerSecondOpSearchViewHolder(
    parent: ViewGroup,
    itemSelectedListener: OnItemSelectedListener? = null,
    onAddToFavListener: OnAddToFavListener? = null
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_search, parent, false)
) {
    /**
     * Set by bind and read by the click listener, so it is null if the cell is tapped before any
     * bind.
     */
    private var item: StickerSearchItem? = null
    private val sdvThumb: SimpleDraweeView? = itemView.findViewById(R.id.sdvThumb)
    private val ivPro: ImageView? = itemView.findViewById(R.id.ivPro)

    init {
        itemView.setOnClickListener {
            // Passes the current adapterPosition at click time rather than a position captured at
            // bind.
            itemSelectedListener?.onItemSelected(item, 0, adapterPosition, true)
        }
        itemView.setOnLongClickListener {
            Toast.makeText(itemView.context, R.string.not_support_fav_for_search, Toast.LENGTH_SHORT).show()
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    fun bind(data: Any?) {
        // Data of any other type returns early and leaves the previous item and image in place.
        val item = data as? StickerSearchItem ?: return
        this.item = item

        // A null preview URL leaves whatever image the recycled view last showed.
        if (item.getPreviewUrl() != null) {
            if (item.isDynamic()) {
                // Animated stickers need a controller with auto-play, so setImageURI is not used
                // here.
                sdvThumb?.controller = Fresco.newDraweeControllerBuilder()?.setUri(item.getPreviewUrl())?.setAutoPlayAnimations(true)?.build()
            } else {
                sdvThumb?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                sdvThumb?.setImageURI(item.getPreviewUrl())
            }
        }

        // Drops any 0x prefix and adds # before parsing, so 0xFF8800 becomes #FF8800;
        // Color.parseColor throws IllegalArgumentException on a malformed value.
        item.averageHue?.let { averageHue ->
            sdvThumb?.hierarchy?.setPlaceholderImage(ColorDrawable(Color.parseColor("#${averageHue.replace("0x", "")}")))
        }
    }
}
