/*
 * Base holder for the append menu rows. Each subclass fills its own views from a menu item in
 * bindData, which the adapter calls on every bind.
 */
package com.eltator.ui.imageedit.secondop.appendpaster.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;

public abstract class AppendVH extends RecyclerView.ViewHolder {

    public AppendVH(View itemView) {
        super(itemView);
    }

    public abstract void bindData(AppendPasterMenuItem appendPasterMenuItem);
}
