package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.blur.RealBlurOp;

/**
 * Lambda of RealBlurOp.setCharacter: the character of the original record with the blurred one's id.
 */
public final class CharacterIdPredicate implements Predicate<ImageEditRecord.Character> {
    private final ImageEditRecord.Character character;

    public CharacterIdPredicate(ImageEditRecord.Character character) {
        this.character = character;
    }

    @Override
    public boolean test(ImageEditRecord.Character other) {
        return RealBlurOp.isSameCharacter(character, other);
    }
}
