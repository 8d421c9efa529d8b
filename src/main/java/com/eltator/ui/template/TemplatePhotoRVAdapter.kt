/*
 * Displays a list of TempTemplateBase items in a RecyclerView, choosing one of three view holders
 * by the item's subtype. getItemViewType maps each item to an integer type, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder passes the item to it. The tool and photo
 * holders receive onPhotoClickListener when they are created, so it must be set before holders are
 * first made; a later change reaches only holders created after it.
 */
package com.eltator.ui.template

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TemplatePhotoRVAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null counts as an empty list; assigning a new list does not notify the RecyclerView by
     * itself.
     */
    var data: List<TempTemplateBase>? = null
    val TEMPLATE_PHOTO = 1
    val TEMPLATE_TOOL = 0
    val TEMPLATE_PLACE_HOLDER = 2
    var onPhotoClickListener: OnPhotoClickListener? = null
    override fun getItemCount(): Int {
        return if (data != null) {
            data!!.size
        } else {
            0
        }
    }

    /**
     * The placeholder check runs before the photo check, so an item of both types counts as a
     * placeholder; a null list or an unmatched item falls back to TEMPLATE_PHOTO.
     */
    override fun getItemViewType(position: Int): Int {
        val tempTemplateBase = if (data != null) {
            data!![position]
        } else {
            null
        }
        if (tempTemplateBase is TempTemplatePlaceholder) {
            return TEMPLATE_PLACE_HOLDER
        } else if (tempTemplateBase is TempTemplatePhotoBase) {
            return TEMPLATE_PHOTO
        } else if (tempTemplateBase is TempTemplateTool) {
            return TEMPLATE_TOOL
        } else {
            return TEMPLATE_PHOTO
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val temp = if (data != null) {
            data!![position]
        } else {
            null
        } ?: return
        // A holder whose class does not match the item subtype is left unbound and keeps whatever
        // it last showed.
        when {
            temp is TempTemplatePlaceholder -> {
                if (holder is TemplatePlaceViewHolder) {
                    holder.bind(temp)
                }
            }
            temp is TempTemplatePhotoBase -> {
                if (holder is TemplateInnerViewHolder) {
                    holder.bind(temp)
                }
            }
            temp is TempTemplateTool -> {
                if (holder is TemplateCenterViewHolder) {
                    holder.bind(temp)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == TEMPLATE_TOOL) {
            val templateCenterViewHolder = TemplateCenterViewHolder(viewGroup)
            templateCenterViewHolder.onPhotoClickListener = onPhotoClickListener
            return templateCenterViewHolder
        } else if (viewType == TEMPLATE_PLACE_HOLDER) {
            return TemplatePlaceViewHolder(viewGroup)
        } else if (viewType == TEMPLATE_PHOTO) {
            val templateInnerViewHolder = TemplateInnerViewHolder(viewGroup)
            templateInnerViewHolder.onPhotoClickListener = onPhotoClickListener
            return templateInnerViewHolder
        } else {
            val templateInnerViewHolder = TemplateInnerViewHolder(viewGroup)
            templateInnerViewHolder.onPhotoClickListener = onPhotoClickListener
            return templateInnerViewHolder
        }
    }


}
