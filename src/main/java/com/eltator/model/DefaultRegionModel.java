/*
 * Response holding the default region entry.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

public class DefaultRegionModel extends BaseModel {
    public RegionModel.Reg result;
}
