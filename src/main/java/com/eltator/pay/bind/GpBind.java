/*
 * Looks for this device's unbound purchases twice at start. First the helper checks at once with
 * what it already holds. Then a short-lived Play billing connection lists the subscriptions, hands
 * each to the helper and has it check again. checkBind only forwards to the same shared helper.
 */
package com.eltator.pay.bind;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import unnamed.BindCheckHelper;

/**
 * Binding for the purchases of this device: the orders paid signed out, and the Google Play
 * purchases that Play's billing service lists. Where the device has no billing service, setup
 * fails and Play has nothing to bind.
 */
public class GpBind implements IBind {
    private final Context mContext;

    GpBind(Context context) {
        // The application context is kept, so the billing callbacks, which can outlive a screen,
        // hold no Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void initialize() {
        BindCheckHelper helper = BindCheckHelper.getInstance(mContext);
        // Runs before Play answers, with a listener that does nothing, so nothing here waits on
        // billing.
        helper.checkBind(() -> {
        });
        // Purchase updates are ignored: this client only reads purchases that already exist.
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
                    return;
                }
                client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
                    for (Purchase purchase : purchases) {
                        helper.addUnBindPurchase(purchase);
                    }
                    helper.checkBind(() -> {
                    });
                    // One client per initialize call, closed once its query has answered.
                    client.endConnection();
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void checkBind(OnCheckBindListener listener) {
        BindCheckHelper.getInstance(mContext).checkBind(listener);
    }
}
