/*
 * Inflates the shared banner layout at full width with its Pro mark hidden, and binds a feed entry
 * by loading the banner's first picture, found by ImageBannerHolder.pictureOf. The click listener
 * is set once in the constructor and reads mFeed when tapped, so it acts on the entry of the
 * latest bind.
 */
package com.eltator.ui.home.tabs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltator.R;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.model.timeline.HomeBannerDTO;

/**
 * The banner at the head of a feed tab, across both columns; a click does what BannerHelper
 * says.
 */
public class FirstBannerHolder extends RecyclerView.ViewHolder {

    private final ImageView ivBanner;
    private FeedDTO mFeed;

    public FirstBannerHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_banner_2, parent, false));
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        ivBanner = itemView.findViewById(R.id.ivBanner);
        itemView.findViewById(R.id.ivPro).setVisibility(View.GONE);
        ivBanner.setOnClickListener(v -> BannerHelper.getInstance().handleBannerClick(v.getContext(), mFeed, v));
    }

    public void bind(FeedDTO feed, String tabId, String tabName) {
        mFeed = feed;
        HomeBannerDTO banner = feed == null ? null : feed.getBanner();
        String url = ImageBannerHolder.pictureOf(banner);
        if (url == null) {
            // Clears any picture a recycled view still holds from an earlier entry when this
            // banner has none to show.
            ivBanner.setImageDrawable(null);
            return;
        }
        Glide.with(ivBanner).load(url).dontAnimate().into(ivBanner);
    }
}
