package unnamed;

import com.telmetor.baseframework.function.Function;

/**
 * The default-method bodies of {@link Function} (its desugared companion); both compositions are
 * a {@link ComposedFunction} that applies first, then second.
 */
public final class FunctionDefaults {

    private FunctionDefaults() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T, R, V> Function<T, V> $default$andThen(Function<T, R> self, Function<? super R, ? extends V> after) {
        return new ComposedFunction(self, after);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T, R, V> Function<V, R> $default$compose(Function<T, R> self, Function<? super V, ? extends T> before) {
        return new ComposedFunction(before, self);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object applyChained(Function first, Function second, Object input) {
        return second.apply(first.apply(input));
    }
}
