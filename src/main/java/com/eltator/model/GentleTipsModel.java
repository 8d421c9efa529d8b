/*
 * Response holding a list of tips.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class GentleTipsModel extends BaseModel {
    public List<GentleTips> result;
}
