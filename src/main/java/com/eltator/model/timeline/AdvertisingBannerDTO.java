package com.eltator.model.timeline;

import java.io.Serializable;

/**
 * An h5 banner entry: its picture and the address a click opens.
 */
public class AdvertisingBannerDTO implements Serializable {

    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
