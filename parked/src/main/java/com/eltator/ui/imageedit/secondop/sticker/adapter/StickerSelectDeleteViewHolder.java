/*
 * Header row that switches the list in and out of delete mode. A click flips the trash icon's
 * selected state and reports the new state to the listener, which in the sticker adapter stores
 * the shared flag and rebinds every row. Because rows are recycled, bind sets the icon from the
 * adapter's flag instead of trusting the old view state. Each click is also passed to the
 * analytics click tracker.
 */
package com.eltator.ui.imageedit.secondop.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerDeleteModeListener;

public class StickerSelectDeleteViewHolder extends RecyclerView.ViewHolder {

    private ImageView ivTrashCan;
    private OnStickerDeleteModeListener mOnStickerDeleteModeListener;

    public StickerSelectDeleteViewHolder(@NonNull ViewGroup parent, @Nullable OnStickerDeleteModeListener deleteModeListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_select_delete, parent, false));
        ivTrashCan = itemView.findViewById(R.id.ivTrashCan);
        mOnStickerDeleteModeListener = deleteModeListener;
        itemView.setOnClickListener(this::onDeleteModeClicked);
    }

    @SensorsDataInstrumented
    private void onDeleteModeClicked(View view) {
        // The new mode is the inverse of the icon's current selection, e.g. an unselected icon
        // sends true.
        boolean isSelected = ivTrashCan.isSelected();
        ivTrashCan.setSelected(!isSelected);
        if (mOnStickerDeleteModeListener != null) {
            mOnStickerDeleteModeListener.onStickerDeleteMode(!isSelected);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void bind(boolean isDeleteMode) {
        ivTrashCan.setSelected(isDeleteMode);
    }
}
