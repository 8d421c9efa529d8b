/*
 * Translates share channel identifiers in both directions: getChannel(int) turns a numeric id into
 * a lowercase name, and getChannel(String) turns a short code into a numeric id. The two
 * vocabularies differ, so a name from the first is not always accepted by the second; for example
 * WECHAT gives "wechat", which the second maps to -1, while "weixin" is the code it expects for
 * WECHAT.
 */
package com.telmetor.baseframework.share;

import java.io.Serializable;

public class ShareType implements Serializable{
    public static final int WECHAT = 0x01;
    public static final int TIMELINE = 0x02;
    public static final int WEIBO = 0x03;
    public static final int INS = 0x04;
    public static final int QQ = 0x05;
    public static final int TWITTER = 0x06;
    public static final int FACEBOOK = 0x07;
    public static final int INSTAGRAM = 0x08;
    public static final int LINE = 0x09;

    public static final String TYPE_WEIXIN = "weixin";
    public static final String TYPE_PYQ = "pyq";
    public static final String TYPE_WEIBO = "weibo";
    public static final String TYPE_INS = "ins";
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_TW = "tw";
    public static final String TYPE_FB = "fb";

    /**
     * Ids with no case, such as LINE (9) or any value outside 1 to 8, fall through the switch and
     * return an empty string.
     */
    public static String getChannel(int channel) {
        String channelName = "";
        switch (channel) {
            case WECHAT:
                channelName = "wechat";
                break;
            case TIMELINE:
                channelName = "timeline";
                break;
            case WEIBO:
                channelName = "weibo";
                break;
            case INS:
                channelName = "ins";
                break;
            case QQ:
                channelName = "qq";
                break;
            case TWITTER:
                channelName = "twitter";
                break;
            case FACEBOOK:
                channelName = "facebook";
                break;
            case INSTAGRAM:
                channelName = "instagram";
                break;
        }
        return channelName;
    }

    /**
     * Unmatched codes return -1; a null argument throws NullPointerException, since a switch on a
     * String calls its hashCode.
     */
    public static int getChannel(String channel) {
        int channelId = -1;
        switch (channel) {
            case TYPE_WEIXIN:
                channelId = WECHAT;
                break;
            case TYPE_PYQ:
                channelId = TIMELINE;
                break;
            case TYPE_WEIBO:
                channelId = WEIBO;
                break;
            case TYPE_INS:
                channelId = INSTAGRAM;
                break;
            case TYPE_QQ:
                channelId = QQ;
                break;
            case TYPE_TW:
                channelId = TWITTER;
                break;
            case TYPE_FB:
                channelId = FACEBOOK;
                break;
        }
        return channelId;
    }
}
