/*
 * Shows a banner entry among a feed tab's works. bind stores the feed and tab identifiers, resets
 * the Pro mark, marks a template banner as Pro, and loads the first picture with rounded corners
 * through the hosting fragment's Glide. A click reports a statistic with the tab and banner
 * identifiers, then passes the entry to BannerHelper. pictureOf is also used by FirstBannerHolder,
 * and unBind drops the entry and clears the load.
 */
package com.eltator.ui.home.tabs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltator.R;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.model.timeline.HomeBannerDTO;
import com.eltator.model.timeline.dynamictype.H5Banners;
import com.eltator.model.timeline.dynamictype.TemplateBanners;
import com.eltator.model.timeline.dynamictype.VipSubscriptionBanners;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.home.tabs.GlideRoundTransform;
import com.eltator.ui.pro.helper.ProHelper;

/**
 * A banner entry among a feed tab's works: its first picture, a Pro mark for a Pro template, and
 * BannerHelper's action on a click.
 */
public class ImageBannerHolder extends RecyclerView.ViewHolder {

    protected final ImageView ivBanner;
    protected final View ivPro;
    /**
     * Glide loads are tied to this fragment's lifecycle rather than to the view's.
     */
    private final Fragment fragment;
    protected FeedDTO mFeed;
    private String mTabId;
    private String mTabName;

    public ImageBannerHolder(Fragment fragment, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_banner_2, parent, false));
        this.fragment = fragment;
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        ivBanner = itemView.findViewById(R.id.ivBanner);
        ivPro = itemView.findViewById(R.id.ivPro);
        ivBanner.setOnClickListener(this::onBannerClick);
    }

    private void onBannerClick(View view) {
        // Before a bind, or after unBind, there is no entry, so a tap does nothing.
        if (mFeed == null) {
            return;
        }
        HomeBannerDTO banner = mFeed.getBanner();
        // A banner without data still reports, with empty banner id and name.
        StatisticWrapper.report(view.getContext(), "Explore_TabOperate_BtnClick", StatisticMap.keyValue(
                "bannerId", banner != null ? banner.getBannerId() : "",
                "bannerName", banner != null ? banner.getTitle() : "",
                "tabName", mTabName,
                "tabId", mTabId));
        BannerHelper.getInstance().handleBannerClick(view.getContext(), mFeed, view);
    }

    public void bind(FeedDTO feed, String tabId, String tabName) {
        mFeed = feed;
        mTabId = tabId;
        mTabName = tabName;
        // Called on every bind, ahead of the early return, so the Pro mark is reset even for a
        // banner with no picture.
        ProHelper.reset(ivPro);
        HomeBannerDTO banner = feed == null ? null : feed.getBanner();
        String url = pictureOf(banner);
        if (url == null) {
            ivBanner.setImageDrawable(null);
            return;
        }
        // banner is non-null here, because pictureOf returns null for a null banner.
        if (banner.getData() instanceof TemplateBanners) {
            ProHelper.setPro(((TemplateBanners) banner.getData()).get(0), ivPro);
        }
        // The same colour is shown while the picture loads and if the load fails.
        ColorDrawable placeholder = new ColorDrawable(placeholderColor(banner));
        Glide.with(fragment)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .dontAnimate()
                .transform(new GlideRoundTransform(itemView.getContext(), 5))
                .into(ivBanner);
    }

    public void unBind() {
        mFeed = null;
        // Glide.with(fragment) is skipped once the activity is gone or destroyed; the stored entry
        // is dropped either way.
        if (fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            Glide.with(fragment).clear(ivBanner);
        }
    }

    /** The first picture of the banner's data, or null. */
    static String pictureOf(HomeBannerDTO banner) {
        // The data is treated as a list. Only its first item's picture is used, and an unknown
        // banner type yields null.
        if (banner == null || banner.getData() == null || banner.getData().isEmpty()) {
            return null;
        }
        Object data = banner.getData();
        if (data instanceof H5Banners) {
            return ((H5Banners) data).get(0).getPic();
        } else if (data instanceof TemplateBanners) {
            return ((TemplateBanners) data).get(0).picUrl;
        } else if (data instanceof VipSubscriptionBanners) {
            return ((VipSubscriptionBanners) data).get(0).picUrl;
        }
        return null;
    }

    /** "0xRRGGBB" as the placeholder colour; light grey without one. */
    static int placeholderColor(HomeBannerDTO banner) {
        String color = banner.getPlaceHolderColor();
        if (!TextUtils.isEmpty(color)) {
            try {
                // Strips every "0x" and adds "#", so "0xFF8800" becomes "#FF8800", and an
                // eight-digit value such as "0x80FF8800" is read as alpha then RGB. A malformed
                // value throws IllegalArgumentException and falls through to grey.
                return Color.parseColor("#" + color.replace("0x", ""));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return 0xFFCCCCCC;
    }
}
