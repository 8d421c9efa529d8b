package com.eltator.ui.imageedit.secondop.photo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.model.MaterialItem
import com.eltator.util.ComboKiller
import com.telmetor.baseframework.ImageLoader

/**
 * The online materials of a material page (SelectMaterialFragment), one square picture each; a
 * tap hands the material to the listener. from names the picker the page belongs to.
 */
class SelectMaterialAdapter(private val listener: OnMaterialSelectListener, val from: String) :
    RecyclerView.Adapter<SelectMaterialAdapter.MaterialHolder>() {

    private val list = ArrayList<MaterialItem>()

    /** A page that starts the list again (a new search or the recommendations). */
    fun setData(datas: List<Any>) {
        list.clear()
        datas.filterIsInstanceTo(list)
        notifyDataSetChanged()
    }

    /** The next page of the same list. */
    fun addData(datas: List<Any>) {
        val index = list.size
        datas.filterIsInstanceTo(list)
        notifyItemRangeInserted(index, list.size - index)
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MaterialHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_material, parent, false))

    override fun onBindViewHolder(holder: MaterialHolder, position: Int) {
        val item = list[position]
        ImageLoader.getInstance(holder.itemView.context).fillImage(holder.ivMaterial, R.color.divider_color, item.url)
        ComboKiller.bindClickListener(holder.ivMaterial) { view: View -> listener.onMaterialSelect(view, item) }
    }

    class MaterialHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivMaterial: ImageView = itemView.findViewById<ImageView>(R.id.ivMaterial)!!
    }
}
