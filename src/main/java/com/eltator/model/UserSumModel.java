/*
 * Extends BaseModel with a Result of long counters plus a following int. The result field starts
 * as a new Result, so it is non-null unless something replaces it with null.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;

public class UserSumModel extends BaseModel {

    public Result result = new Result();

    public static class Result implements Serializable {

        public long worksCount;//作品数
        public long userPoint;//积分数
        public long attentionCount;//关注数
        public long fansCount;//粉丝数
        public long praiseCount;//点赞数量
        public int following;

    }
}
