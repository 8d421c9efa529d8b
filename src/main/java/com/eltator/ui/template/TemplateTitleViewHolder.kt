/*
 * Inflates a title row, shows the bound TemplateTitle's title and description, and handles taps on
 * the title container. A tap reacts only when the bound title's funcCode is TEMPLATE_TITLE_PHOTO.
 * It then reports a button-click statistic first and opens the photo selection workspace after it.
 * Other codes, and taps before bind, do nothing. The handler reads the last bound title, so
 * rebinding changes what a tap does.
 */
package com.eltator.ui.template

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.selectphoto.SelectPhotoActivity

class TemplateTitleViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template_title, parent, false)) {

    private var templateTitle: TemplateTitle? = null

    private var llTitle: LinearLayout? = itemView.findViewById(R.id.llTitle)
    private var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
    private var tvDesc: TextView? = itemView.findViewById(R.id.tvDesc)

    init {
        llTitle?.setOnClickListener {
            templateTitle?.let {
                if (it.funcCode == TEMPLATE_TITLE_PHOTO) {
                    StatisticWrapper.report(itemView.context, "TemplateRecommendation_BtnClick", "buttonName",
                        "AllPhotos")
                    SelectPhotoActivity.startWorkspace(itemView.context, false)
                }
            }

        }
    }

    fun bind(templateTitle: TemplateTitle?) {
        // Binding null clears both texts and turns the tap action off.
        this.templateTitle = templateTitle

        tvTitle?.text = templateTitle?.title
        tvDesc?.text = templateTitle?.desc
    }
}
