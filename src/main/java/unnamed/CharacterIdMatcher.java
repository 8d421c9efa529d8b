/*
 * Holds an AdjustCharacterOp by reference and answers each test with the op's matchesId. The
 * result therefore depends on the op's state when test runs, not on anything copied at
 * construction.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.adjust.AdjustCharacterOp;

/**
 * Lambda of AdjustCharacterOp.currentCharacter: the record's character that the tool adjusts.
 */
public final class CharacterIdMatcher implements Predicate<ImageEditRecord.Character> {
    private final AdjustCharacterOp op;

    public CharacterIdMatcher(AdjustCharacterOp op) {
        this.op = op;
    }

    @Override
    public boolean test(ImageEditRecord.Character character) {
        return op.matchesId(character);
    }
}
