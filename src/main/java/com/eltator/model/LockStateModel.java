/*
 * Wraps a LockState as the result payload of a BaseModel response.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

public class LockStateModel extends BaseModel {
    public LockState result;
}
