/*
 * Response holding the home banner entries.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;
import com.eltator.model.timeline.HomeBannerDTO;

import java.util.List;

public class HomeBannerModel extends BaseModel {
    public List<HomeBannerDTO> result;
}
