/*
 * Holds the header row's view and adds no fields or behavior.
 */
package com.eltator.ui.overseas

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OverseasAddViewHolder(view: View) : RecyclerView.ViewHolder(view)
