// Stand-in for the beauty effect SDK's log helper (vendor code, not served): writes to logcat.
package com.eltator.beauty.effectsdk.library;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        Log.e("EffectSDK", msg);
    }
}
