package com.eltator.pay.manager;

/**
 * A Pro state as the server last told it: a vip flag and the time it ends. Pro holds only while
 * both say so, so it ends at its expiry even before the next refresh.
 */
public class BasePolicy {

    /**
     * Posted on EventBus each time a refresh of the Pro state ends, whatever the server answered.
     */
    public static class VipNotify {
    }

    private boolean mVip;
    private long mExpireDate;

    void set(boolean vip, long expireDate) {
        mVip = vip;
        mExpireDate = expireDate;
    }

    public boolean isVip() {
        return mVip && mExpireDate > System.currentTimeMillis();
    }

    public long getExpireDate() {
        return mExpireDate;
    }
}
