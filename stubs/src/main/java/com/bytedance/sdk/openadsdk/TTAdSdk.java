// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves: like a phone where the SDK
// finds no ad to serve, every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sManager;

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        if (sManager == null) {
            sManager = new TTAdManager(config);
        }
        return sManager;
    }

    /** The manager made by init; null before it. */
    public static TTAdManager getAdManager() {
        return sManager;
    }
}
