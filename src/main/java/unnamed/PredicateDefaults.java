package unnamed;

import com.telmetor.baseframework.function.Predicate;

/**
 * The default-method bodies of {@link Predicate} (its desugared companion). and/or stop at the
 * first test that decides the result.
 */
public final class PredicateDefaults {

    private PredicateDefaults() {
    }

    public static <T> Predicate<T> $default$and(Predicate<T> self, Predicate<? super T> other) {
        return t -> self.test(t) && other.test(t);
    }

    public static <T> Predicate<T> $default$or(Predicate<T> self, Predicate<? super T> other) {
        return t -> self.test(t) || other.test(t);
    }

    public static <T> Predicate<T> $default$negate(Predicate<T> self) {
        return t -> !self.test(t);
    }
}
