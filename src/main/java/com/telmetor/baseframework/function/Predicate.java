package com.telmetor.baseframework.function;

import unnamed.PredicateDefaults;

/**
 * A test on one value. The combinators keep their bodies in {@link PredicateDefaults}, where the
 * app's own predicate classes also reach them.
 */
public interface Predicate<T> {

    boolean test(T t);

    default Predicate<T> and(Predicate<? super T> other) {
        return PredicateDefaults.$default$and(this, other);
    }

    default Predicate<T> or(Predicate<? super T> other) {
        return PredicateDefaults.$default$or(this, other);
    }

    default Predicate<T> negate() {
        return PredicateDefaults.$default$negate(this);
    }
}
