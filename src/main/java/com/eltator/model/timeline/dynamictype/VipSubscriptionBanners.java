package com.eltator.model.timeline.dynamictype;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data of a "vipSubscription" banner: pictures that open the Pro page.
 */
public class VipSubscriptionBanners extends ArrayList<VipSubscriptionBanners.Item> {

    public static class Item implements Serializable {
        public String picUrl;
        public int imageWidth;
        public int imageHeight;
    }
}
