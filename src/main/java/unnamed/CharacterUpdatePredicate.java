/*
 * Has the same shape as CharacterRetrievePredicate, but asks the item's isEqualCharacter instead
 * of isSameCharacter. The two predicates pick the same character only as far as those two item
 * methods agree.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;

/**
 * Lambda of AbsFilterOp.StylizeCharacterItem.setBack: the record's character the item was made from.
 */
public final class CharacterUpdatePredicate implements Predicate<ImageEditRecord.Character> {
    private final AbsFilterOp.StylizeCharacterItem item;

    public CharacterUpdatePredicate(AbsFilterOp.StylizeCharacterItem item) {
        this.item = item;
    }

    @Override
    public boolean test(ImageEditRecord.Character character) {
        return item.isEqualCharacter(character);
    }
}
