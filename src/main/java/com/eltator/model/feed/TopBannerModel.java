/*
 * Response wrapper holding a single HomeBannerDTO as its result, not a list.
 */
package com.eltator.model.feed;

import com.telmetor.baseframework.model.BaseModel;
import com.eltator.model.timeline.HomeBannerDTO;

public class TopBannerModel extends BaseModel {

    private HomeBannerDTO result;

    public HomeBannerDTO getResult() {
        return result;
    }

    public void setResult(HomeBannerDTO result) {
        this.result = result;
    }
}
