/*
 * A RecyclerView holder for one row of the adjust list, inflated by create from item_adjust_menu.
 * The constructor sets the row's click listener once, and it passes the holder itself on. The
 * receiver can then read adjustCode and the views from it. Clicks that arrive before
 * setHolderClickListener are ignored.
 */
package com.eltator.ui.imageedit.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

/**
 * One entry of the adjust tool's list (brightness, contrast, ...): its icon and name, and the code
 * of the adjustment it stands for.
 */
public class AdjustMenuItemHolder extends RecyclerView.ViewHolder {

    public interface OnHolderClickListener {
        void onClick(AdjustMenuItemHolder holder);
    }

    public final ImageView imageView;
    public final TextView textView;
    /**
     * Public and mutable so it can be set again when the holder is rebound to another entry; null
     * until first set.
     */
    public String adjustCode;
    private OnHolderClickListener mListener;

    public AdjustMenuItemHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.adjust_item_image);
        textView = itemView.findViewById(R.id.adjust_item_text);
        itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(this);
            }
        });
    }

    public static AdjustMenuItemHolder create(ViewGroup parent) {
        // Passing false for attachToRoot lets the RecyclerView add the view itself, while the
        // parent still supplies its layout params.
        return new AdjustMenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adjust_menu, parent, false));
    }

    public void setHolderClickListener(OnHolderClickListener listener) {
        mListener = listener;
    }
}
