package unnamed;

import com.telmetor.baseframework.function.Predicate;

/**
 * Lambda of AnimationUtil.makePlayTogetherAnimatorSet: an entry that is not null.
 */
public final class NonNullPredicate implements Predicate<Object> {
    public static final NonNullPredicate INSTANCE = new NonNullPredicate();

    private NonNullPredicate() {
    }

    @Override
    public boolean test(Object o) {
        return o != null;
    }
}
