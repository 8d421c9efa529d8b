package com.eltator.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltator.ui.home.adapter.WorksHolder;

/**
 * The small card in the corner of a works list showing the other picture (the original while the
 * work shows, or the work) of the work at the top of the screen; a tap swaps them on the card.
 */
public class BaseWorkFloatScroller {

    private final BaseWorkListCallback mHost;
    private final CardView mCard;
    private final ImageView mImage;
    private final TextView mText;
    private WorksHolder mCurrent;

    public BaseWorkFloatScroller(BaseWorkListCallback host, CardView card, ImageView image, TextView text) {
        mHost = host;
        mCard = card;
        mImage = image;
        mText = text;
    }

    public void init() {
        mCard.setVisibility(View.GONE);
        mCard.setOnClickListener(v -> {
            if (mCurrent != null) {
                mCurrent.changeRenderAndOrigin();
                show(mCurrent);
            }
        });
    }

    /** Follows the list: the card shows for the first work whose top has scrolled off. */
    public void onScroll() {
        RecyclerView list = mHost.getRefresh().getRecyclerView();
        int first = mHost.getLinearLayoutManager().findFirstVisibleItemPosition();
        RecyclerView.ViewHolder holder = first == RecyclerView.NO_POSITION ? null : list.findViewHolderForAdapterPosition(first);
        if (holder instanceof WorksHolder && holder.itemView.getTop() < 0) {
            if (holder != mCurrent) {
                show((WorksHolder) holder);
            }
        } else {
            hideFloat();
        }
    }

    private void show(WorksHolder holder) {
        String url = holder.getImageUrlForFloatView();
        if (TextUtils.isEmpty(url)) {
            hideFloat();
            return;
        }
        mCurrent = holder;
        mText.setText(holder.getImageHintForFloatView());
        Glide.with(mImage).load(url).into(mImage);
        mCard.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        mCurrent = null;
        mCard.setVisibility(View.GONE);
    }
}
