/*
 * Calls the supplier up to retryCount times and returns the first success; only the last attempt's
 * exception propagates.
 */
package com.eltator.ui.imageedit.util;

public class RetryUtil {

    public interface SupplierWithException<T> {
        T get() throws Exception;
    }

    public static <T> T doWithRetry(SupplierWithException<T> supplierWithException, int retryCount) throws Exception {
        // With retryCount 3, two failures are swallowed and the third attempt's exception is
        // thrown; a count of 1 or less means a single attempt.
        for (int i = 0; i < retryCount - 1; i++) {
            try {
                return supplierWithException.get();
            } catch (Exception e) {
            }
        }

        return supplierWithException.get();
    }
}
