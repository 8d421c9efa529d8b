package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

/**
 * Lambda of RealBeautyOp's constructor: the record's character with the given one's id.
 */
public final class CharacterPredicate implements Predicate<ImageEditRecord.Character> {
    private final ImageEditRecord.Character character;

    public CharacterPredicate(ImageEditRecord.Character character) {
        this.character = character;
    }

    @Override
    public boolean test(ImageEditRecord.Character other) {
        return other != null && character != null && other.getId().equals(character.getId());
    }
}
