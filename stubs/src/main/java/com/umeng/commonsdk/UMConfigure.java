// Stand-in for the Umeng SDK's UMConfigure (com.umeng.umsdk:common). The served 9.8.9 AAR is
// there, but most of its classes (UMConfigure and MobclickAgent among them) fail the JVM's
// bytecode verifier, so it cannot run here. This one keeps what init was given and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
    }
}
