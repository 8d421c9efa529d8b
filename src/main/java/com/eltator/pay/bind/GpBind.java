package com.eltator.pay.bind;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Binding for Google Play purchases: asks Play's billing service for the purchases of this
 * device. Where the device has no billing service, setup fails and there is nothing to bind.
 */
public class GpBind implements IBind {
    private final Context mContext;

    GpBind(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void initialize() {
        BillingClient client = BillingClient.newBuilder(mContext)
                .setListener((billingResult, purchases) -> {
                })
                .enablePendingPurchases()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    client.endConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
