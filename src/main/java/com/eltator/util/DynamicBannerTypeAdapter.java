/*
 * Maps a banner type name to the Gson Type of one of four banner classes, passing
 * HomeBannerDTO.class to the DynamicTypeAdapter base.
 */
package com.eltator.util;

import com.google.gson.reflect.TypeToken;
import com.eltator.model.timeline.HomeBannerDTO;
import com.eltator.model.timeline.dynamictype.AttentionsBanners;
import com.eltator.model.timeline.dynamictype.DynamicTypeAdapter;
import com.eltator.model.timeline.dynamictype.H5Banners;
import com.eltator.model.timeline.dynamictype.TemplateBanners;
import com.eltator.model.timeline.dynamictype.VipSubscriptionBanners;

import java.lang.reflect.Type;

public class DynamicBannerTypeAdapter extends DynamicTypeAdapter<HomeBannerDTO> {

    public DynamicBannerTypeAdapter() {
        super(HomeBannerDTO.class);
    }

    @Override
    public Type determineDynamicType(String typeName) {
        Type typeT = null;
        // Matching is exact and case-sensitive, and the three h5 names all map to H5Banners. Any
        // other name returns null, and a null typeName throws NullPointerException from the string
        // switch.
        switch (typeName) {
            case "template":
                typeT = new TypeToken<TemplateBanners>() { }.getType();
                break;
            case "h5_user":
            case "h5_works":
            case "h5":
                typeT = new TypeToken<H5Banners>() { }.getType();
                break;
            case "vipSubscription":
                typeT = new TypeToken<VipSubscriptionBanners>() { }.getType();
                break;

            case "attention":
                typeT = new TypeToken<AttentionsBanners>() { }.getType();
                break;
        }
        return typeT;
    }
}
