package com.eltator.ui.mine;

import android.content.Context;
import android.content.IntentFilter;


import com.eltator.view.LoginBroadcastReceiver;
import com.telmetor.baseframework.utils.AppUtil;

/**
 * Hands a WeChat sign-in result (the AUTH_SUCCESS_FROM_WX broadcast) to LoginBroadcastReceiver,
 * which signs in on the server, while a screen that can start such a sign-in outside the login
 * page is alive: it registers the receiver on resume and drops it on destroy. One instance is
 * shared by all those screens.
 */
public class LoginDispatcher {
    private static final LoginDispatcher INSTANCE = new LoginDispatcher();

    private LoginBroadcastReceiver mReceiver;

    public static LoginDispatcher get() {
        return INSTANCE;
    }

    public void onResume() {
        Context context = AppUtil.context;
        if (mReceiver == null && context != null) {
            mReceiver = new LoginBroadcastReceiver();
            context.registerReceiver(mReceiver, new IntentFilter("AUTH_SUCCESS_FROM_WX"));
        }
    }

    public void onDestroy() {
        if (mReceiver != null) {
            try {
                AppUtil.context.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
            mReceiver = null;
        }
    }
}
