package com.eltator.pay.bind;

import android.content.Context;

/**
 * Ties the Pro purchases made on this device to the signed-in account.
 */
public interface IBind {

    /**
     * Binds what was bought on this device and is not bound yet; run at application start.
     */
    void initialize();

    static IBind create(Context context) {
        return new GpBind(context);
    }
}
