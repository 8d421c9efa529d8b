/*
 * Shows one category title as a clickable text cell. bind stores the title and sets the text and
 * the view's selected state, which selector drawables in the layout can use for the highlight. A
 * tap reports the bound title and its current adapter position to the listener and records an
 * analytics click. The listener may be null, and then only the click is recorded.
 */
package com.eltator.ui.imageedit.secondop.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnTitleSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerTitle;

public class StickerTitleViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitleName;

    private StickerTitle mStickerTitle;

    private OnTitleSelectedListener<StickerTitle> mOnTitleSelectedListener;

    public StickerTitleViewHolder(ViewGroup parent, OnTitleSelectedListener<StickerTitle> onTitleSelectedListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_title, parent, false));
        this.mOnTitleSelectedListener = onTitleSelectedListener;
        tvTitleName = itemView.findViewById(R.id.tvTitleName);
        tvTitleName.setOnClickListener(v -> onTitleClick(v));
    }

    @SensorsDataInstrumented
    private void onTitleClick(View view) {
        if (mOnTitleSelectedListener != null) {
            // getAdapterPosition is read at tap time, so it reflects the row's current position
            // and may be NO_POSITION (-1) while the row is being removed.
            mOnTitleSelectedListener.onTitleSelected(mStickerTitle, getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void bind(StickerTitle title, boolean selected) {
        mStickerTitle = title;
        tvTitleName.setText(title.getTitle());
        // setSelected sets the state that the layout's selector drawables and colors react to,
        // without changing focus.
        tvTitleName.setSelected(selected);
    }

}
