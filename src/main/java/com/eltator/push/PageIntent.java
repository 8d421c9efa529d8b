/*
 * Serializable holder for a page-jump JSON string and whether it came from a push, passed in
 * intents under PAGE_INTENT.
 */
package com.eltator.push;

import java.io.Serializable;

public class PageIntent implements Serializable {

    public static final  String PAGE_INTENT = "PAGE_INTENT";

    public String intentStr;

    //是否是push拉起，默认为否
    public boolean fromPush;

    public PageIntent(String intentStr,boolean fromPush) {
        this.intentStr = intentStr;
        this.fromPush = fromPush;
    }
}
