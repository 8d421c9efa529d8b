package com.telmetor.baseframework.function;

/**
 * Two values side by side, as FpUtils.zip joins them.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
