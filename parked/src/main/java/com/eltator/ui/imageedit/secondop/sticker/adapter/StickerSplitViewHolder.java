/*
 * Inflates item_sticker_line_split as a fixed RecyclerView row with no data to bind and no
 * listeners.
 */
package com.eltator.ui.imageedit.secondop.sticker.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

public class StickerSplitViewHolder extends RecyclerView.ViewHolder {

    public StickerSplitViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_line_split, parent, false));
    }

}
