/*
 * Holds one StylizeStickerItem and tests each StickerDefault with its isMatchingSticker, so a
 * search over stickers finds the one that item was made from.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;

/**
 * Lambda of AbsFilterOp.StylizeStickerItem.removeOldImageCache: the record's sticker the item was made from.
 */
public final class StickerRemovePredicate implements Predicate<StickerDefault> {
    private final AbsFilterOp.StylizeStickerItem item;

    public StickerRemovePredicate(AbsFilterOp.StylizeStickerItem item) {
        this.item = item;
    }

    @Override
    public boolean test(StickerDefault sticker) {
        // The item decides the match; the sticker is only its argument.
        return item.isMatchingSticker(sticker);
    }
}
