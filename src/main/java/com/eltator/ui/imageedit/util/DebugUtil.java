package com.eltator.ui.imageedit.util;

import android.util.Log;

import com.telmetor.baseframework.utils.Constant;

/**
 * A state that should not happen: a debug build stops at it, a release build logs it and goes on.
 */
public class DebugUtil {

    public static void throwExcepionIfDebug(String message) {
        if (Constant.DEBUG) {
            throw new IllegalStateException(message);
        }
        Log.e("VersaError", message);
    }
}
