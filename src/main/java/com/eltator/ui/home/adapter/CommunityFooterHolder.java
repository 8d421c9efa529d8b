/*
 * Footer row holder for the community list that only looks up the loading text view, optionally
 * adding bottom padding. Binding does nothing, so the footer's look is fixed when the holder is
 * built.
 */
package com.eltator.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.eltator.R;

public class CommunityFooterHolder extends AbsCommunityHolder {
    private TextView mLoadMoreView;

    public CommunityFooterHolder(View itemView) {
        super(itemView);
        mLoadMoreView = itemView.findViewById(R.id.tv_loading);
    }

    public CommunityFooterHolder(View itemView, int paddingBottom) {
        super(itemView);
        mLoadMoreView = itemView.findViewById(R.id.tv_loading);
        mLoadMoreView.setPadding(0, 0, 0, paddingBottom);
    }

    @Override
    public void updateView(int position, boolean isActive, CommunityItem item) {

    }
}
