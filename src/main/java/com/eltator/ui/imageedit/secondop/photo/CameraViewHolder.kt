package com.eltator.ui.imageedit.secondop.photo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.util.ComboKiller

/** The camera cell of the editor's sheet: a tap asks the host for the camera. */
internal class CameraViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_camare, parent, false)) {

    fun setOnSelectPhotoListener(listener: OnSelectPhotoListener?) {
        ComboKiller.bindClickListener(itemView) { listener?.onCameraSelect() }
    }
}
