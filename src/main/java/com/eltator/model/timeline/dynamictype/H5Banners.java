package com.eltator.model.timeline.dynamictype;

import com.eltator.model.timeline.AdvertisingBannerDTO;

import java.util.ArrayList;

/**
 * Data of an "h5", "h5_user" or "h5_works" banner: pictures that open a web address.
 */
public class H5Banners extends ArrayList<AdvertisingBannerDTO> {
}
