package com.eltator.ui.pro.helper;

import android.view.View;

import com.eltator.ui.mine.LoginState;

/**
 * Models keep the Pro state as an int isVip: 1 is Pro, 0 is not. A user's Pro mark shows beside
 * their name or avatar only while they are Pro.
 */
public class ProHelper {

    public static boolean isModelPro(int isVip) {
        return isVip == 1;
    }

    public static int setModelPro(boolean isPro) {
        return isPro ? 1 : 0;
    }

    /** Hides the mark, e.g. before a recycled row is bound again. */
    public static void reset(View proMark) {
        if (proMark != null) {
            proMark.setVisibility(View.GONE);
        }
    }

    public static void setPro(IProUser user, View proMark) {
        if (proMark != null) {
            proMark.setVisibility(user != null && user.isPro() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An item's Pro mark shows while the item is Pro (for every user: it tells what Pro opens).
     * Returns whether it shows, so the caller leaves out its other marks then.
     */
    public static boolean setPro(IProItem item, View proMark) {
        boolean pro = item != null && item.isPro();
        if (proMark != null) {
            proMark.setVisibility(pro ? View.VISIBLE : View.GONE);
        }
        return pro;
    }

    /** The mark of the signed-in user. */
    public static void setProSelf(View proMark) {
        if (proMark != null) {
            proMark.setVisibility(LoginState.isUserPro(proMark.getContext()) ? View.VISIBLE : View.GONE);
        }
    }
}
