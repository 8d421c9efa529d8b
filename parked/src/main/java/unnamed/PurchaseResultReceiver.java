/*
 * Receives a purchase result delivered on the given Handler and passes it to the client's
 * PurchasesUpdatedListener. It wraps the result code and a message read from the bundle in a
 * BillingResult, and sends it along with the purchases read from the same bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.List;

public final class PurchaseResultReceiver extends ResultReceiver {
    public final BillingClientImpl client;

    public PurchaseResultReceiver(BillingClientImpl client, Handler handler) {
        super(handler);
        this.client = client;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        PurchasesUpdatedListener listener = BillingClientImpl.n(client).c();
        // Without a listener, the result is only logged and then dropped.
        if (listener == null) {
            zzb.zzb("BillingClient", "PurchasesUpdatedListener is null - no way to return the response.");
            return;
        }
        List<Purchase> purchases = zzb.zza(resultData);
        BillingResult billingResult = BillingResult.c()
                .c(resultCode)
                .b(zzb.zzb(resultData, "BillingClient"))
                .a();
        listener.a(billingResult, purchases);
    }
}
