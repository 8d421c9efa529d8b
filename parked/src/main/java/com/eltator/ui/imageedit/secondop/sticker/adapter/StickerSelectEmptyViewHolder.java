/*
 * Static placeholder row used at index 0 while there are no favourite stickers; it inflates its
 * layout and binds nothing.
 */
package com.eltator.ui.imageedit.secondop.sticker.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

public class StickerSelectEmptyViewHolder extends RecyclerView.ViewHolder {
    public StickerSelectEmptyViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_select_empty, parent, false));
    }
}
