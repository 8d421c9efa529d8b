/*
 * Matches characters whose id equals the captured character's id, compared with equals rather than
 * by reference.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

/**
 * Lambda of AbsFilterOp.copyCharacterPosition: a character with the given one's id.
 */
public final class SameIdCharacterPredicate implements Predicate<ImageEditRecord.Character> {
    private final ImageEditRecord.Character character;

    public SameIdCharacterPredicate(ImageEditRecord.Character character) {
        this.character = character;
    }

    @Override
    public boolean test(ImageEditRecord.Character other) {
        // equals is called on the tested character's id, so that id must not be null.
        return other.getId().equals(character.getId());
    }
}
