/*
 * String keys for the item types of the home feed.
 */
package com.eltator.model;

import java.io.Serializable;

/**
 * 首页数据类型
 */
public class HomeType implements Serializable{


    /**
     * 头
     */
    public static final String TYPE_HEAD = "head";
    /**
     * 普通(列表)
     */
    public static final String TYPE_NORMAL = "normal";
    /**
     * The constant's value is "label", not "challenge".
     */
    public static final String TYPE_CHALLENGE = "label";
    /**
     * 推荐用户
     */
    public static final String TYPE_USER = "user";
    public static final String TYPE_FOOTER = "footer";
    public static final String TYPE_ATTENTION = "attention";

    public static final String TYPE_TEMPLATE = "template";
    public static final String TYPE_IMAGES = "images";
    public static final String TYPE_WORKS = "works";
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_H5_USER = "h5_user";
    public static final String TYPE_H5_WORKS = "h5_works";
    public static final String TYPE_VIP_SUBSCRIPTION = "vipSubscription";//vip 订阅
}
