/*
 * Predicate that matches StickerDefault entries against one ImageCache fixed at construction. The
 * comparison itself is left to AdjustStickerOp.isImageCacheOf.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.secondop.adjust.AdjustStickerOp;

public final class StickerDefaultPredicate implements Predicate<StickerDefault> {

    public final ImageCache imageCache;

    public StickerDefaultPredicate(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public boolean test(StickerDefault stickerDefault) {
        return AdjustStickerOp.isImageCacheOf(imageCache, stickerDefault);
    }
}
