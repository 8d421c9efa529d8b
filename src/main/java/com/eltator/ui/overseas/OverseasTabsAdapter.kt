/*
 * Builds a vertical list with a header row first and one row per tab after it. The header,
 * inflated from adapter_add, reports a statistic and opens TemplateActivity when clicked. Each tab
 * row shows the tab name and a horizontal nested list driven by OverseasTabsItemAdapter. setTabs
 * filters the input to type 20, replaces the stored tabs and refreshes only when their contents
 * changed.
 */
package com.eltator.ui.overseas

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.eltator.R
import com.eltator.model.feed.TabsModel
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.template.TemplateActivity
import java.util.ArrayList
import java.util.HashMap

class OverseasTabsAdapter(val context: Context, val lifecycle: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var tabs: MutableList<TabsModel.ResultBean> = mutableListOf()

    companion object {
        val TYPE_HEAD = 0
        var TPYE_NORMAL = 1
            private set
        // The header count is added to the size, but getItemViewType and onBindViewHolder assume
        // exactly one header at position 0.
        var HEAD_NUM = 1
            private set
    }

    override fun getItemCount(): Int {
        // With three tabs this returns 4: position 0 is the header and positions 1 to 3 show tabs
        // 0 to 2.
        return tabs.size + HEAD_NUM
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return TYPE_HEAD
        else return TPYE_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OverseasTabsViewHolder) {
            // The first position is the header, so tab rows are shifted by one
            holder.tv_title.text = tabs[position - 1].name
            // Each bind installs a new layout manager and adapter for this tab, so a recycled row
            // is given the current tab's items.
            holder.rv_item.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            var adapter = OverseasTabsItemAdapter(context, tabs[position - 1],lifecycle)
            holder.rv_item.adapter = adapter
            holder.rv_item.isNestedScrollingEnabled = false


        } else if (holder is OverseasAddViewHolder) {
            // The listener is replaced each time the header row is bound.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    val map = HashMap<String, Any>()
                    map.put("areaCode", "tool")
                    StatisticWrapper.report(context, "Paint_Begin_BtnClick", map)

                    TemplateActivity.startTemplateActivity(context)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEAD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_add, parent, false)
            return OverseasAddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_overseas_tabs, parent, false)
            return OverseasTabsViewHolder(view)
        }
    }

    fun setTabs(data: MutableList<TabsModel.ResultBean>?) {
        // Null or empty input returns early and keeps the current tabs.
        if (data == null || data.size == 0) {
            return
        } else {
            // Keep only tabs of type 20
            val iterator = data.listIterator()
            while (iterator.hasNext()) {
                val tabs = iterator.next()
                if (tabs.type.toInt() != 20) {
                    // This removes from the caller's own list, so data ends up holding only type
                    // 20 tabs. If none match, the stored tabs become empty.
                    iterator.remove()
                }
            }

            // The copy is taken before the clear because newList is the same object as this.tabs.
            val oldList = ArrayList(this.tabs)
            this.tabs.clear()
            this.tabs.addAll(data)
            val newList = this.tabs
            // This is structural list equality, so notifyDataSetChanged runs only when the
            // filtered tabs differ from the previous ones element by element.
            if (newList != oldList) {
                notifyDataSetChanged()
            }

        }
    }
}
