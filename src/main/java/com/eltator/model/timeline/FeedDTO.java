/*
 * Feed entry that holds a works field and a banner field plus the feedType string telling which
 * one to read. The no-argument constructor leaves all three null for Gson to fill, and nothing
 * here checks that the type matches the filled field.
 */
package com.eltator.model.timeline;

import java.io.Serializable;

/**
 * One entry of a feed tab: a work ("works") or a banner ("banner").
 */
public class FeedDTO implements Serializable {

    private String feedType;
    private PersonWorksDetailDTO works;
    private HomeBannerDTO banner;

    public FeedDTO() {
    }

    public FeedDTO(String feedType, PersonWorksDetailDTO works, HomeBannerDTO banner) {
        this.feedType = feedType;
        this.works = works;
        this.banner = banner;
    }

    public String getFeedType() {
        return feedType;
    }

    public PersonWorksDetailDTO getWorks() {
        return works;
    }

    public HomeBannerDTO getBanner() {
        return banner;
    }
}
