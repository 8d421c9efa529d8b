/*
 * Maps the "type" strings of page-jump JSON to the integer indexes used by PageDispatcher's
 * switches. Each PAGE_ string pairs with the INDEX_ constant beside it, and INTENT_PUSH is the
 * intent extra key that carries the push payload.
 */
package com.eltator.push;

import java.io.Serializable;

public class PageIndex implements Serializable {
    /**
     * JSON key whose value is matched against the PAGE_ strings.
     */
    public static final String INTENT_TYPE = "type";


    public static final int INDEX_MAIN = 1;//首页

    public static final String PAGE_MAIN = "index";

    public static final int INDEX_USER = 2;//个人页


    public static final String PAGE_USER = "personal";

    public static final int INDEX_MESSAGE = 3;//消息页

    public static final String PAGE_MESSAGE = "message";

    public static final int INDEX_PIC_DETAIL = 4;//作品拉起页

    public static final String PAGE_PIC_DETAIL = "worksDetail";

    public static final int INDEX_FAVORS = 5;//关注动态页

    public static final String PAGE_FAVORS = "attention";

    public static final int INDEX_WEB = 6;//webView页

    public static final String PAGE_WEB = "h5";

    public static final int INDEX_SELECT_PHOTO = 7;//从本地相册选图

    public static final String PAGE_SELECT_PHOTO = "photo";

    public static final int INDEX_TEMPLATE = 8;//模板加载页

    public static final String PAGE_TEMPLATE = "template";

    public static final int INDEX_INVITE = 9;//邀请

    public static final String PAGE_INVITE = "invite";

    //VIP订阅
    public static final int INDEX_VIP_SUBSCRIPTION = 10;
    public static final String PAGE_VIP_SUBSCRIPTION = "vipSubscription";



    /**
     * Extra key under which DispatchPushIntentActivity reads the push JSON string.
     */
    public static final String INTENT_PUSH = "INTENT_PUSH";

    /**
     * Tests the PAGE_ strings in order, ignoring case, and returns the first matching index. Null
     * or an unknown string returns -1, which no INDEX_ constant uses, so callers' switches fall
     * through. Example: "H5" matches PAGE_WEB and gives 6.
     */
    public static int getPageIndex(String typeStr) {
        if (PAGE_MAIN.equalsIgnoreCase(typeStr)) {
            return INDEX_MAIN;
        } else if (PAGE_USER.equalsIgnoreCase(typeStr)) {
            return INDEX_USER;
        } else if (PAGE_MESSAGE.equalsIgnoreCase(typeStr)) {
            return INDEX_MESSAGE;
        } else if (PAGE_PIC_DETAIL.equalsIgnoreCase(typeStr)) {
            return INDEX_PIC_DETAIL;
        } else if (PAGE_FAVORS.equalsIgnoreCase(typeStr)) {
            return INDEX_FAVORS;
        } else if (PAGE_WEB.equalsIgnoreCase(typeStr)) {
            return INDEX_WEB;
        } else if (PAGE_SELECT_PHOTO.equalsIgnoreCase(typeStr)) {
            return INDEX_SELECT_PHOTO;
        } else if (PAGE_TEMPLATE.equalsIgnoreCase(typeStr)) {
            return INDEX_TEMPLATE;
        } else if (PAGE_INVITE.equalsIgnoreCase(typeStr)) {
            return INDEX_INVITE;
        } else if (PAGE_VIP_SUBSCRIPTION.equalsIgnoreCase(typeStr)) {
            return INDEX_VIP_SUBSCRIPTION;
        }
        return -1;
    }

}
