/*
 * Response wrapper holding the result entries of matched users.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class SearchUserResponse extends BaseModel {


    public List<UserInfo.Result> result;

}
