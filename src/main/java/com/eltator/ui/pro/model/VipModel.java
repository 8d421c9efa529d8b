package com.eltator.ui.pro.model;

import com.telmetor.baseframework.model.BaseModel;

/**
 * The Pro state the server confirms for an account or for orders paid on a device, and whether
 * Pro is on sale there at all.
 */
public class VipModel extends BaseModel {
    public Result result;

    public static class Result {
        /** 1 while Pro holds. */
        public int isVip;
        /** When Pro ends, in epoch milliseconds. */
        public long vipExpireDate;
        public boolean proEnable;
    }
}
