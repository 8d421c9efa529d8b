package com.eltator.pay.bind;

import android.content.Context;

/**
 * Ties the Pro purchases made on this device to the signed-in account.
 */
public interface IBind {

    /**
     * Told that nothing bought on this device waits to be bound, so what needed the check may go
     * on.
     */
    interface OnCheckBindListener {
        void onUnNeedBind();
    }

    /**
     * Binds what was bought on this device and is not bound yet; run at application start.
     */
    void initialize();

    /**
     * Binds what waits to be bound when the user is signed in; the listener goes on after.
     */
    void checkBind(OnCheckBindListener listener);

    static IBind create(Context context) {
        return new GpBind(context);
    }
}
