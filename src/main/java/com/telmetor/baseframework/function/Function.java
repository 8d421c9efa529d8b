package com.telmetor.baseframework.function;

import unnamed.FunctionDefaults;

/**
 * Maps one value to another. andThen and compose keep their bodies in {@link FunctionDefaults}.
 */
public interface Function<T, R> {

    R apply(T t);

    default <V> Function<T, V> andThen(Function<? super R, ? extends V> after) {
        return FunctionDefaults.$default$andThen(this, after);
    }

    default <V> Function<V, R> compose(Function<? super V, ? extends T> before) {
        return FunctionDefaults.$default$compose(this, before);
    }
}
