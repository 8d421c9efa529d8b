/*
 * Tests each StickerDefault against one captured ImageCache through
 * StylizeStickerItem.isSameImageCache, so a filter over stickers keeps the ones showing that
 * cache.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;

/**
 * Lambda of AbsFilterOp.StylizeStickerItem.removeOldImageCache: a sticker showing the given cache.
 */
public final class SameCacheCountPredicate implements Predicate<StickerDefault> {
    private final ImageCache cache;

    public SameCacheCountPredicate(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public boolean test(StickerDefault sticker) {
        // The captured cache goes first, the sticker second.
        return AbsFilterOp.StylizeStickerItem.isSameImageCache(cache, sticker);
    }
}
