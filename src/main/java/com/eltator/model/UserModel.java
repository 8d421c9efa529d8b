/*
 * Extends BaseModel with a result field that holds a UserDetail; no logic of its own.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

public class UserModel extends BaseModel {
    public UserDetail result;
}
