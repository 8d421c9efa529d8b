/*
 * Response wrapper whose result carries a single invite code.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;

public class ShareLinkCodeModel extends BaseModel {
    public Share result;

    public static class Share implements Serializable {
        public String inviteCode;
    }
}
