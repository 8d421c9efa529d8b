/*
 * A single-method callback that takes a value and returns nothing.
 */
package com.telmetor.baseframework.function;

public interface Consumer<T> {

    void accept(T t);
}
