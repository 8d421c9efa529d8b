package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

/**
 * Lambda of AbsFilterOp.copyCharacterPosition: a character that is no longer where it was segmented.
 */
public final class UnstableCharacterPredicate implements Predicate<ImageEditRecord.Character> {
    public static final UnstableCharacterPredicate PREDICATE = new UnstableCharacterPredicate();

    @Override
    public boolean test(ImageEditRecord.Character character) {
        return !character.isStable();
    }
}
