package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class Challenge extends BaseModel {
    public Res result;  //返回结果

    /**
     * Static nested, so it can be built without a Challenge instance.
     */
    public static class Res {
        public List<TagVoV2> activityList;  //标签列表
        public String url;
    }
}
