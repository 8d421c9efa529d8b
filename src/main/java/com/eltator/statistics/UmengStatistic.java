/*
 * Starts the Umeng common SDK with the app key below, the app source constant as channel, and the
 * phone device type.
 */
package com.eltator.statistics;

import android.content.Context;

import com.telmetor.baseframework.utils.Constant;
import com.umeng.commonsdk.UMConfigure;

public class UmengStatistic {
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static void init(Context context) {
        UMConfigure.init(context, UMENG_APP_KEY, Constant.APP_SOURCE, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
