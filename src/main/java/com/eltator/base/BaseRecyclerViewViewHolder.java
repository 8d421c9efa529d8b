/*
 * Subclasses fill the row's views for the item at a position in updateView.
 */
package com.eltator.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView row that fills itself from one item.
 */
public abstract class BaseRecyclerViewViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Searches only inside this row's view.
     */
    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }

    public abstract void updateView(int position, T itemData);
}
