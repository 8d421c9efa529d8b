package com.eltator.ui.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

/**
 * The head of a works list: its title and a line under it (e.g. how many followed users have new
 * works); the whole head can be folded away.
 */
public class WorkHeadHolder extends RecyclerView.ViewHolder {

    private final TextView mTitle;
    private final TextView mHint;
    private final String mDefaultHint;

    public WorkHeadHolder(View itemView, String title, String hint) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.tv_work_head_title);
        mHint = itemView.findViewById(R.id.tv_work_head_hint);
        mDefaultHint = hint;
        mTitle.setText(title);
        mHint.setText(hint);
    }

    public void hideHead() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = 0;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(View.GONE);
    }

    /** An empty text puts the default line back. */
    public void updateHintText(String text) {
        mHint.setText(TextUtils.isEmpty(text) ? mDefaultHint : text);
    }
}
