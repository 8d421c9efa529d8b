package com.eltator.ui.pro.helper;

/**
 * A user whose Pro (VIP) state can be read and set.
 */
public interface IProUser {
    boolean isPro();

    void setPro(boolean isPro);
}
