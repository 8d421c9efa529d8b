package com.telmetor.baseframework.model;

import java.io.Serializable;

/**
 * The logged-in member as UserUtil keeps it on disk.
 */
public class MemberModel implements Serializable {

    public String uid;
    public long registerTime;
    public int orderNumber;
}
