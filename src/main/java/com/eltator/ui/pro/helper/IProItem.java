package com.eltator.ui.pro.helper;

/**
 * An item that only Pro users may use freely.
 */
public interface IProItem {
    boolean isPro();
}
