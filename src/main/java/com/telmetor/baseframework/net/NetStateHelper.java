package com.telmetor.baseframework.net;

import android.content.Context;

import com.eltator.R;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Utils;

public class NetStateHelper {

    public static boolean isNetConnected(Context context) {
        return AppUtil.isNetContected(context);
    }

    /**
     * True when a network is up; otherwise tells the user so and returns false.
     */
    public static boolean checkNetAndToast(Context context) {
        if (isNetConnected(context)) {
            return true;
        }
        Utils.showToast(context, R.string.lib_no_net);
        return false;
    }
}
