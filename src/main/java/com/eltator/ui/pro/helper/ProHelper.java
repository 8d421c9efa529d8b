package com.eltator.ui.pro.helper;

/**
 * Models keep the Pro state as an int isVip: 1 is Pro, 0 is not.
 */
public class ProHelper {

    public static boolean isModelPro(int isVip) {
        return isVip == 1;
    }

    public static int setModelPro(boolean isPro) {
        return isPro ? 1 : 0;
    }
}
