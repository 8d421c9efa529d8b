/*
 * Carries uid, registration time and order number; toMemberModel copies just those three into a
 * new MemberModel, leaving its other fields at their defaults.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.MemberModel;

import java.io.Serializable;

public class UserDetail implements Serializable {

    public String uid;
    public long    registerTime;
    public int     orderNumber;

    public MemberModel toMemberModel(){
        MemberModel memberModel = new MemberModel();
        memberModel.uid = uid;
        memberModel.registerTime = registerTime;
        memberModel.orderNumber = orderNumber;
        return memberModel;
    }
}
