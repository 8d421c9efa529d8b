/*
 * Inflates one search result cell and binds a TempTemplate's image into it with Glide, sized by
 * the item's aspect ratio. It forwards clicks to onPhotoClickListener together with the cell's
 * on-screen rectangle. The listener is assigned from outside after construction. The click handler
 * reads the item from the last bind, so clicks before bind, or after binding null, do nothing.
 */
package com.eltator.ui.template

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.eltator.R
import com.eltator.view.FixedImageView

class TemplateSearchViewHolder (viewGroup: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_template_search, viewGroup, false)){

    var onPhotoClickListener: OnPhotoClickListener? = null
    private var fiv: FixedImageView? = itemView.findViewById(R.id.fiv)
    private var templateListItem: TempTemplate? = null

    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                templateListItem?.let { model ->
                    val rect = Rect()
                    // Fills rect with the cell's visible bounds in screen coordinates, which the
                    // listener receives along with the model.
                    v.getGlobalVisibleRect(rect)
                    onPhotoClickListener?.onTemplateClicked(model, rect)
                }
            }

        })
    }

    fun bind(templateListItem: TempTemplate?) {
        this.templateListItem = templateListItem
        // A null item leaves the previous image and ratio in place.
        templateListItem?.let {
            if (fiv != null) {
                fiv?.setAspectRatio(templateListItem.ratio)
                GlideApp.with(itemView.context).load(templateListItem.path).into(fiv!!)
            }
        }
    }
}
