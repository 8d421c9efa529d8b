/*
 * Reports an ad display's progress: opened, failed with an AdException, or closed.
 */
package com.eltator.ad;

public interface AdShowCallback {
    void onAdOpen();
    void onAdFailedShow(AdException error);
    void onAdClosed();
}
