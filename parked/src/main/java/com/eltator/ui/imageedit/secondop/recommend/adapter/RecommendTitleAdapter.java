/*
 * Shows a list of recommendation category names and highlights at most one as selected. A tap is
 * passed to OnTitleSelectedListener with the bound title and its adapter position, and the click
 * is then reported to SensorsData tracking. Tapping does not move the highlight; it moves only
 * when onTitleSelected is called, which redraws the old and new rows. setTitles must run before
 * the list is laid out, since getItemCount reads titles directly.
 */
package com.eltator.ui.imageedit.secondop.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.imageedit.secondop.recommend.model.RecommendTitle;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnTitleSelectedListener;

import java.util.List;

public class RecommendTitleAdapter extends RecyclerView.g<RecommendTitleAdapter.RecommendTitleViewHolder> {

    /**
     * Highlighted row, where -1 means no title is highlighted.
     */
    private int mSelectedIndex = -1;
    private List<RecommendTitle> titles;
    private OnTitleSelectedListener<RecommendTitle> mOnTitleSelectedListener;

    public RecommendTitleAdapter(OnTitleSelectedListener<RecommendTitle> onTitleSelectedListener) {
        mOnTitleSelectedListener = onTitleSelectedListener;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Bounds-checked lookup: with three titles, index 3 or -1 returns null instead of throwing.
     */
    public String getTitleByIndex(int index) {
        if (titles.size() > index && index >= 0) {
            return titles.get(index).getName();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendTitleViewHolder holder, int position) {
        holder.bindTo(titles.get(position), mSelectedIndex == position);
    }

    @NonNull
    @Override
    public RecommendTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendTitleViewHolder(parent, mOnTitleSelectedListener);
    }

    /**
     * Moves the highlight and redraws the previous row and, unless position is -1, the new one;
     * passing -1 clears the highlight.
     */
    public void onTitleSelected(int position) {
        int temp = mSelectedIndex;
        mSelectedIndex = position;
        notifyItemChanged(temp);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    public void setTitles(List<RecommendTitle> titles) {
        this.titles = titles;
    }

    public static class RecommendTitleViewHolder extends RecyclerView.b0 {

        public TextView tvTitleName;
        private RecommendTitle mRecommendTitle;
        private OnTitleSelectedListener<RecommendTitle> mOnTitleSelectedListener;

        public RecommendTitleViewHolder(ViewGroup parent, OnTitleSelectedListener<RecommendTitle> onTitleSelectedListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_title, parent, false));

            mOnTitleSelectedListener = onTitleSelectedListener;
            tvTitleName = itemView.findViewById(R.id.tvTitleName);
            // Each holder gets one listener when it is created. The title it reports is whatever
            // bindTo stored last, so a recycled holder reports its current data.
            itemView.setOnClickListener(v -> onItemClick(v));

        }

        @SensorsDataInstrumented
        private void onItemClick(View v) {
            // The listener runs before the tracking call and receives getAdapterPosition, which
            // can be negative once the holder has lost its position.
            if (mOnTitleSelectedListener != null) {
                mOnTitleSelectedListener.onTitleSelected(mRecommendTitle, getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        public void bindTo(RecommendTitle title, boolean selected) {
            this.mRecommendTitle = title;
            tvTitleName.setText(title.getName());
            // The TextView's selected state is what marks the highlighted title.
            tvTitleName.setSelected(selected);
        }

    }
}
