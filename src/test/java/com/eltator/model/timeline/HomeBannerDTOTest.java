/*
 * Parses a banner with plain Gson, as the result of a TopBannerModel response, and checks which
 * data class it gets for each bannerType. h5_works gives H5Banners and attention gives
 * AttentionsBanners. An unknown or missing type leaves the data null even when the JSON has a data
 * array.
 */
package com.eltator.model.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltator.model.feed.TopBannerModel;
import com.eltator.model.timeline.dynamictype.AttentionsBanners;
import com.eltator.model.timeline.dynamictype.H5Banners;
import com.google.gson.Gson;

import org.junit.Test;

/** A banner's data is read as the type its bannerType names. */
public class HomeBannerDTOTest {

    private static HomeBannerDTO parse(String banner) {
        // The banner is wrapped as the result of a response with code 200, so it is read through
        // TopBannerModel the same way as a server answer.
        return new Gson().fromJson("{\"responseCode\":\"200\",\"result\":" + banner + "}", TopBannerModel.class).getResult();
    }

    @Test
    public void dataFollowsTheBannerType() {
        HomeBannerDTO h5 = parse("{\"bannerType\":\"h5_works\",\"data\":[{\"pic\":\"p.png\",\"url\":\"https://x/y\"}]}");
        assertTrue(h5.getData() instanceof H5Banners);
        assertEquals("p.png", ((H5Banners) h5.getData()).get(0).getPic());

        // followCount sits beside data at the banner's top level, not inside the data entries.
        HomeBannerDTO attention = parse("{\"bannerType\":\"attention\",\"followCount\":3,\"data\":[{\"uid\":\"u1\",\"updated\":1}]}");
        assertTrue(attention.getData() instanceof AttentionsBanners);
        assertEquals("u1", ((AttentionsBanners) attention.getData()).get(0).uid);
        assertEquals(3, attention.getFollowCount());
    }

    @Test
    public void unknownOrMissingTypeLeavesNoData() {
        // Both the unknown type "nothing" and a missing bannerType give null data, although a data
        // array is present.
        assertNull(parse("{\"bannerType\":\"nothing\",\"data\":[{\"pic\":\"p\"}]}").getData());
        assertNull(parse("{\"data\":[{\"pic\":\"p\"}]}").getData());
    }
}
