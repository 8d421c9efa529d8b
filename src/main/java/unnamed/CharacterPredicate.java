package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.beauty.RealBeautyOp;

/**
 * Lambda of RealBeautyOp's record constructor: the record's character with the edited one's id.
 */
public final class CharacterPredicate implements Predicate<ImageEditRecord.Character> {
    private final ImageEditRecord.Character character;

    public CharacterPredicate(ImageEditRecord.Character character) {
        this.character = character;
    }

    @Override
    public boolean test(ImageEditRecord.Character other) {
        return RealBeautyOp.isSameCharacter(character, other);
    }
}
