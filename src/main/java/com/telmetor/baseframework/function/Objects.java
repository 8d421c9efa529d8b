/*
 * Null-aware helpers for the function package. requireNonNull throws a NullPointerException with
 * no message.
 */
package com.telmetor.baseframework.function;

public final class Objects {

    private Objects() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
