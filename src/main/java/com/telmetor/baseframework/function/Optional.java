/*
 * An immutable holder in which a null field means absent. Every empty Optional is the shared
 * EMPTY, and each accessor branches on that one null check.
 */
package com.telmetor.baseframework.function;

import java.util.NoSuchElementException;

/**
 * A value that may be absent. get() on an absent value throws NoSuchElementException.
 */
public final class Optional<T> {

    /**
     * A single instance serves every type parameter; the cast in empty() works for any T because
     * EMPTY holds no value.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        // Unlike ofNullable, a null here throws NullPointerException through
        // Objects.requireNonNull.
        return new Optional<>(Objects.requireNonNull(value));
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? Optional.<T>empty() : new Optional<>(value);
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    /**
     * An absent value, or a mapping that gives null, yields an empty Optional.
     */
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        if (value == null) {
            return empty();
        }
        // Mapping "abc" with String::length gives an Optional holding 3.
        return ofNullable(mapper.apply(value));
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
