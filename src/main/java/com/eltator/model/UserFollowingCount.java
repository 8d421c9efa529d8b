/*
 * Extends BaseModel with a nested Result whose one value, userUpdateCount, is read through
 * getWorksUpdateCount; getResult returns null when no result was set.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

/**
 * 用户关注的人的数量
 */

public class UserFollowingCount extends BaseModel {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result{
        private int userUpdateCount;

        public int getWorksUpdateCount(){
            return userUpdateCount;
        }
    }
}
