package com.eltator.ui.home.tabs.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

/**
 * The row under a feed tab's entries, shown while the next page loads; ProductAdapter's end row.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_footer, parent, false));
    }
}
