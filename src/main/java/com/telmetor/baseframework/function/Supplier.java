/*
 * Yields a value on demand; FpUtils uses it as a collection factory.
 */
package com.telmetor.baseframework.function;

public interface Supplier<T> {

    T get();
}
