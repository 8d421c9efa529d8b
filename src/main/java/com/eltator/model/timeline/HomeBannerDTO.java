package com.eltator.model.timeline;

import com.google.gson.annotations.JsonAdapter;
import com.eltator.model.timeline.dynamictype.DynamicTypeAdapter;
import com.eltator.util.DynamicBannerTypeAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * A banner: its bannerType names what data holds ("h5", "h5_user", "h5_works": H5Banners;
 * "template": TemplateBanners; "vipSubscription": VipSubscriptionBanners; "attention":
 * AttentionsBanners), read by DynamicBannerTypeAdapter. The attention banner also counts the
 * followed users and those with updates.
 */
@JsonAdapter(DynamicBannerTypeAdapter.class)
public class HomeBannerDTO implements Serializable, DynamicTypeAdapter.DynamicData {

    private String bannerId;
    private String title;
    private String bannerType;
    private int bannerWidth;
    private int bannerHeight;
    private String placeHolderColor;
    private long followCount;
    private int followUpdateCount;
    private int orderNum;
    private List data;

    /** The banner's place among the feed's banners; 0 is the head banner. */
    public int getOrderNum() {
        return orderNum;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getTitle() {
        return title;
    }

    public String getBannerType() {
        return bannerType;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public String getPlaceHolderColor() {
        return placeHolderColor;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public int getFollowUpdateCount() {
        return followUpdateCount;
    }

    public void setFollowUpdateCount(int followUpdateCount) {
        this.followUpdateCount = followUpdateCount;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }

    @Override
    public String dynamicTypeName() {
        return bannerType;
    }

    @Override
    public void dynamicData(Object data) {
        this.data = (List) data;
    }
}
