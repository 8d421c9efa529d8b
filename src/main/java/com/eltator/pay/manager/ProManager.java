package com.eltator.pay.manager;

import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.utils.AppUtil;

/**
 * The Pro (VIP) state of this install.
 */
public class ProManager {
    private static final ProManager INSTANCE = new ProManager();

    private boolean mVip;

    public static ProManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the Pro state again: the signed-in account's, as the server last sent it. A device
     * without billing has no purchase of its own to add.
     */
    public void refreshVip() {
        mVip = LoginState.isUserPro(AppUtil.context);
    }

    public boolean isVip() {
        return mVip;
    }
}
