/*
 * Extends BaseModel with a single int result field; no logic of its own.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

public class UnreadMessageCountModel extends BaseModel {
    public int result;
}
