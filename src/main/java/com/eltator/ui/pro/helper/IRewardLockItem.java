package com.eltator.ui.pro.helper;

/**
 * An item that a reward (such as an ad watched) can unlock; the flag says how it is locked.
 */
public interface IRewardLockItem {
    int unlockFlag();
}
